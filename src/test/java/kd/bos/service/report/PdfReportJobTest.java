/*
 * Uploads a source with parts out of order and an empty line, renders it with PdfReport and reads
 * page one's text. It expects the title and parts 1 and 2 each once in order with their table
 * cells, and nothing from the part after the empty line.
 */
package kd.bos.service.report;

import static kd.bos.service.report.ReportTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import kd.bos.service.report.attachfileservice.AttachFileService;

class PdfReportJobTest {

    @Test
    void anAttachmentBecomesAPdfReportUpToItsFirstEmptyLine() throws Exception {
        String uniqueKey = newKey("pdf");
        // Orders 2 then 1, an empty line, then order 3, which must not reach the PDF.
        String source = upload(uniqueKey + ".txt", line(2) + "\n" + line(1) + "\n\n" + line(3) + "\n");

        String url = new PdfReport("sales", uniqueKey).creteReport(source);

        String text;
        try (InputStream in = AttachFileService.downLoadFile(url)) {
            text = new PdfTextExtractor(new PdfReader(in)).getTextFromPage(1);
        }
        assertOnceInOrder(text, "Sales", "Part 1", "Part 2");
        assertOnceInOrder(text, "Head1", "cell1", "Head2", "cell2");
        assertFalse(text.contains("Part 3") || text.contains("cell3"), text);
    }
}
