/*
 * Turns report data into a Word (.docx) document with Apache POI and uploads it as an attachment.
 * creteReport drives the whole pipeline. The list that resolveTxt yields for the given path goes
 * to creteFile, which writes a centered title and then a bold heading and a table for each entry.
 * The finished document is serialized into an in-memory stream and handed to
 * AttachFileService.upLoadWordFile, whose returned storage path becomes the result. getFileName
 * supplies the attachment name used during that upload.
 */
package kd.bos.service.report;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import kd.bos.entity.report.ReportData;
import kd.bos.entity.report.ReportItems;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.report.attachfileservice.AttachFileService;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblLayoutType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblLayoutType;

public class WordReport extends AbstractReport implements IFileReport {

    private static Log log = LogFactory.getLog(WordReport.class);

    public WordReport(String moudleKey, String uniqueKey) {
        super(moudleKey, uniqueKey);
    }

    /**
     * 生成报表
     *
     * @param path 本地地址
     * @return 返回文件附件
     */
    @Override
    public String creteReport(String path) {
        // Stays null unless every step up to the upload succeeds; any exception is logged and null
        // is returned instead of propagating.
        String url = null;
        XWPFDocument xwpfDocument = null;
        InputStream inputStream = null;
        try {

            List<ReportData> reportDataList = resolveTxt(path);
            xwpfDocument = creteFile(reportDataList);
            inputStream = docWriteFileInputStream(xwpfDocument);
            url = AttachFileService.upLoadWordFile(inputStream, moudleKey, uniqueKey);

        } catch (Exception e) {
            log.error(e);
        } finally {

            // Both resources are released here whether or not generation succeeded; an IOException
            // while closing the document is logged and means the stream is not closed.
            try {
                if (xwpfDocument != null) {

                    xwpfDocument.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                log.error(e);

            }
        }

        return url;

    }

    /**
     * word 文档生成
     */
    public XWPFDocument creteFile(List<ReportData> reportDataList) {

        XWPFDocument doc = new XWPFDocument();

        // i counts processed entries so that the report title is taken only from the first entry;
        // for two entries the body reads title, heading 1, table 1, heading 2, table 2.
        int i = 0;
        for (ReportData reportData : reportDataList) {

            if (i == 0) {
                createParagraph(doc, reportData.getReportTitle(), 20, ParagraphAlignment.CENTER);
            }

            createParagraph(doc, reportData.getReportItems().getPartTitle(), 18, ParagraphAlignment.LEFT);

            createTable(doc, reportData.getReportItems());

            i++;
        }

        return doc;

    }

    /**
     * 生成表格
     *
     * @param doc         文档
     * @param reportItems 表格单元
     */
    public void createTable(XWPFDocument doc, ReportItems reportItems) {
        // A null item set or an empty row list adds no table, leaving only the heading written
        // before it.
        if (reportItems == null || reportItems.getCells() == null || reportItems.getCells().size() == 0) {
            return;
        }

        int rows = reportItems.getCells().size();
        // The column count comes from the first row, so each later row must hold at least that
        // many strings or get(i) fails.
        int cols = reportItems.getCells().get(0).size();
        XWPFTable table = doc.createTable(rows, cols);

        setTableWidthFixed(table);

        table.setCellMargins(3, 5, 3, cols);
        for (int j = 0; j < rows; j++) {
            XWPFTableRow row = table.getRow(j);

            // Row height is in twentieths of a point, so 400 gives 20-point rows.
            row.setHeight(400);
            for (int i = 0; i < cols; i++) {
                XWPFTableCell cell = row.getCell(i);

                // A freshly created cell already holds one empty paragraph, so the text goes into
                // it rather than into a second paragraph.
                XWPFParagraph xwpfParagraph = cell.getParagraphs().get(0);

                xwpfParagraph.setAlignment(ParagraphAlignment.CENTER);

                XWPFRun run = xwpfParagraph.createRun();

                run.setFontSize(11);
                // Row 0 is treated as the header and is the only bold row.
                if (j == 0) {
                    run.setBold(true);
                    run.setText(reportItems.getCells().get(j).get(i));
                } else {
                    run.setText(reportItems.getCells().get(j).get(i));
                }
            }
        }

    }

    /**
     * 设置表格宽度定宽
     */
    public void setTableWidthFixed(XWPFTable table) {
        CTTblPr tblPr = table.getCTTbl().getTblPr();
        // Reuses an existing layout element or adds one; fixed layout stops Word from resizing
        // columns to fit their content.
        CTTblLayoutType cttblLayoutType = tblPr.isSetTblLayout() ? tblPr.getTblLayout() : tblPr.addNewTblLayout();
        cttblLayoutType.setType(STTblLayoutType.FIXED);
        table.setWidth(7000);
    }

    /**
     * 创建段落
     *
     * @param doc             文档
     * @param title           标题
     * @param fontSize        字体大小
     * @param paragraphAlignment 样式
     */
    public void createParagraph(XWPFDocument doc, String title, int fontSize, ParagraphAlignment paragraphAlignment) {
        // Every paragraph made here is bold; only size and alignment differ between the report
        // title (20, centered) and part headings (18, left).
        XWPFParagraph partTitlePara = doc.createParagraph();
        partTitlePara.setAlignment(paragraphAlignment);

        XWPFRun partRun = partTitlePara.createRun();

        partRun.setFontSize(fontSize);
        partRun.setText(title);
        partRun.setBold(true);

    }

    /**
     * write InputStream
     */
    public InputStream docWriteFileInputStream(XWPFDocument document) {
        ByteArrayOutputStream baos= new ByteArrayOutputStream();
        // If writing fails the error is only logged, and the returned stream holds whatever bytes
        // were written so far, possibly none.
        try {
            document.write(baos);
        } catch (IOException e) {
            log.error(e);
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    @Override
    public String getFileName(String moudleKey, String uniqueKey) {

        // The keys are joined without a separator, e.g. "sales" and "42" give "sales42.docx".
        StringBuilder fileName = new StringBuilder();
        fileName.append(moudleKey);
        fileName.append(uniqueKey);
        fileName.append(".docx");

        return fileName.toString();
    }

}
