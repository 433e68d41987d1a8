/*
 * Drives the report job through QueueProducer and waits until callback returns a value for the
 * key. It then checks what the job left behind: the record and its status, the Word text, the
 * removed local and temporary files, and the callback's arguments. The second test checks that
 * content of a disabled module, or content past the size limit, leaves no record.
 */
package kd.bos.service.report;

import static kd.bos.service.report.ReportTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.entity.callback.ReportCallBackArgs;
import kd.bos.entity.registcenter.ReportRecord;
import kd.bos.entity.report.ReportCotent;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.service.report.local.QueueProducer;
import kd.bos.service.report.regist.ReportRecordService;

/**
 * Content in, Word report out: collecting, uploading, the queue message, the report and the
 * callback.
 */
class WordReportJobTest {

    @Test
    void contentOfAnEnabledModuleBecomesAWordReport() throws Exception {
        String moudleKey = newKey("word");
        register(moudleKey, true, 3600, RecordingPlugin.class.getName());
        // Parts are produced in the order 3, 1, 2. The assertion below expects Part 1 to Part 3,
        // each once, so the job has to sort them and drop none.
        for (int order : new int[] {3, 1, 2}) {
            QueueProducer.produce(content(moudleKey, "k1", 3, order));
        }
        waitFor(() -> callback("k1") != null);

        ReportRecord record = ReportRecordService.getReportRecord(moudleKey, "k1");
        assertEquals("S", record.getStatus());
        assertOnceInOrder(docxText(record.getUrl()), "Sales", "Part 1", "cell1", "Part 2", "cell2", "Part 3", "cell3");
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The collected text file sat at user.home/watchreport/yyyyMMdd/ under the module key plus
        // the key with .txt. After the report is built, both it and the temporary upload at
        // urltemp must be gone.
        assertFalse(Files.exists(Paths.get(System.getProperty("user.home"), "watchreport", day, moudleKey + "k1.txt")));
        assertFalse(Files.exists(FileServiceFactory.getAttachmentFileService().locate(record.getUrltemp())));
        ReportCallBackArgs args = callback("k1");
        assertEquals(Arrays.asList(moudleKey, "S", record.getUrl()), Arrays.asList(args.getMoudleKey(), args.getStatus(), args.getUrl()));
    }

    @Test
    void contentOfADisabledModuleOrPastTheSizeLimitIsDropped() throws Exception {
        String moudleKey = newKey("drop");
        String disabled = newKey("disabled");
        register(moudleKey, true, 3600, RecordingPlugin.class.getName());
        register(disabled, false, 3600, RecordingPlugin.class.getName());
        ReportCotent tooBig = content(moudleKey, "big", 1, 1);
        // The title gets 300 × 1024 = 307,200 characters of x, to push the content past the size
        // limit.
        tooBig.getData().setReportTitle(new String(new char[300 * 1024]).replace('\0', 'x'));

        QueueProducer.produce(content(disabled, "k2", 1, 1));
        QueueProducer.produce(tooBig);
        // k3 goes last, and its callback is taken as the sign that the two contents before it have
        // been handled.
        QueueProducer.produce(content(moudleKey, "k3", 1, 1));
        waitFor(() -> callback("k3") != null);

        assertNull(ReportRecordService.getReportRecord(disabled, "k2"));
        assertNull(ReportRecordService.getReportRecord(moudleKey, "big"));
    }
}
