/*
 * Tests the scheduler's force call against records set up directly in the table. Each test
 * registers its own module with a 60-second overtime and then adds records with chosen statuses
 * and creation times. Success is checked on the record, on the finished document, on the removed
 * source and on the callback collected by RecordingPlugin. Other cases check failure without a
 * local file, records left alone because they are young, and records that keep their status.
 */
package kd.bos.service.report;

import static kd.bos.service.report.ReportTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;

import kd.bos.entity.registcenter.ReportRecord;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.service.ReportService;
import kd.bos.service.report.local.LogcalReportImpl;
import kd.bos.service.report.local.QueueProducer;
import kd.bos.service.report.regist.ReportRecordService;

/**
 * The scheduler's call that forces the reports that stay unfinished past their module's overtime.
 */
class ForceReportJobTest {

    /**
     * Two minutes old, past the 60-second overtime each test registers, while records created now
     * stay within it.
     */
    private final Date overdue = DateUtils.addSeconds(new Date(), -120);

    private void force() {
        new ReportService().forceCreateReportByStatus(Arrays.asList("A", "B", "C", "D"));
    }

    @Test
    void overdueRecordsAreBuiltFromTheLocalFileOrTheAttachment() throws Exception {
        String moudleKey = newKey("force");
        register(moudleKey, true, 60, RecordingPlugin.class.getName());
        LogcalReportImpl localReport = new LogcalReportImpl();
        QueueProducer.reportDateMap.put(moudleKey + "local", new Date());
        // Pieces are written out of order, 2 then 1, so the expected Part 1 before Part 2 shows
        // the forced report sorts by order.
        localReport.creLocalReport(content(moudleKey, "local", 3, 2));
        localReport.creLocalReport(content(moudleKey, "local", 3, 1));
        // An A record with no urltemp is to be built from the local file, a C record from its
        // uploaded attachment.
        addRecord(moudleKey, "local", "A", null, overdue);
        String source = upload(moudleKey + "up.txt", line(2) + "\n" + line(1) + "\n");
        addRecord(moudleKey, "up", "C", source, overdue);

        force();

        ReportRecord local = ReportRecordService.getReportRecord(moudleKey, "local");
        assertEquals("S", local.getStatus());
        assertOnceInOrder(docxText(local.getUrl()), "Sales", "Part 1", "Part 2");
        // After success the local file is expected gone, and so is the source attachment for the C
        // record.
        assertFalse(localReport.isFileExist(moudleKey, "local"));
        assertEquals(local.getUrl(), callback("local").getUrl());
        ReportRecord up = ReportRecordService.getReportRecord(moudleKey, "up");
        assertEquals("S", up.getStatus());
        assertOnceInOrder(docxText(up.getUrl()), "Sales", "Part 1", "Part 2");
        assertFalse(FileServiceFactory.getAttachmentFileService().locate(source).toFile().exists());
        assertEquals("S", callback("up").getStatus());
    }

    @Test
    void aRecordWithoutItsLocalFileFailsAndAYoungRecordStays() {
        String moudleKey = newKey("fail");
        register(moudleKey, true, 60, RecordingPlugin.class.getName());
        addRecord(moudleKey, "gone", "A", null, overdue);
        addRecord(moudleKey, "young", "A", null, new Date());

        force();

        assertEquals("F", ReportRecordService.getReportRecord(moudleKey, "gone").getStatus());
        // With no local file the record turns F, and the plug-in gets F together with the fixed
        // message.
        assertEquals(Arrays.asList("F", "未生成本地临时文件。"), Arrays.asList(callback("gone").getStatus(), callback("gone").getErrMsg()));
        // Created now, so under the overtime: it keeps A and gets no callback.
        assertEquals("A", ReportRecordService.getReportRecord(moudleKey, "young").getStatus());
        assertNull(callback("young"));
    }

    @Test
    void recordsThatKeepTheirStatusAreSelectedOnceAndAFailedReportKeepsItsSource() {
        String moudleKey = newKey("stay");
        register(moudleKey, true, 60, RecordingPlugin.class.getName());
        addRecord(moudleKey, "failed", "F", null, overdue);
        // The urltemp names an attachment that was never uploaded.
        addRecord(moudleKey, "nosource", "C", "/test/report/" + moudleKey + "none.txt", overdue);

        // The 30-second preemptive timeout fails the test if forcing keeps picking up records
        // whose status never leaves C or F.
        assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> new ReportService().forceCreateReportByStatus(Arrays.asList("C", "F")));

        assertEquals("F", ReportRecordService.getReportRecord(moudleKey, "failed").getStatus());
        ReportRecord nosource = ReportRecordService.getReportRecord(moudleKey, "nosource");
        // A report without its source keeps status C and its urltemp, and no callback is made.
        assertEquals(Arrays.asList("C", "/test/report/" + moudleKey + "none.txt"), Arrays.asList(nosource.getStatus(), nosource.getUrltemp()));
        assertNull(callback("nosource"));
    }
}
