/*
 * Helpers shared by the report tests, which all work on one database and one callback queue.
 * Unique keys from newKey keep tests apart. Helpers register a module, build a content piece with
 * a numbered part or its JSON line, add a record and upload a source text. RecordingPlugin fills
 * CALLBACKS, and callback looks results up there. Further helpers read a docx report's text and
 * assert that texts occur once in order.
 */
package kd.bos.service.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.callback.ReportCallBackArgs;
import kd.bos.entity.registcenter.ReportRecord;
import kd.bos.entity.report.ReportCotent;
import kd.bos.entity.report.ReportData;
import kd.bos.entity.report.ReportItems;
import kd.bos.service.attachment.FileItemExt;
import kd.bos.service.report.attachfileservice.AttachFileService;
import kd.bos.service.report.callback.IReportPlugin;
import kd.bos.service.report.regist.ReportRecordService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * What the tests share: a module's registration, a plug-in that records its callbacks, report
 * content, records and attachments.
 */
public class ReportTestSupport {

    /**
     * Never cleared, so it gathers callbacks from every test; the concurrent queue lets the
     * plug-in add from whatever thread calls it while a test reads.
     */
    static final Queue<ReportCallBackArgs> CALLBACKS = new ConcurrentLinkedQueue<>();

    public static class RecordingPlugin implements IReportPlugin {
        @Override
        public void callBackDo(ReportCallBackArgs args) {
            CALLBACKS.add(args);
        }
    }

    static String newKey(String prefix) {
        // The nanoTime suffix gives each call a new key, so modules and records of different tests
        // do not meet.
        return prefix + System.nanoTime();
    }

    static Long register(String moudleKey, boolean enabled, int overtime, String plugin) {
        DynamicObject regist = BusinessDataServiceHelper.newDynamicObject("bos_report_regist");
        regist.set("moudlename", moudleKey);
        regist.set("moudlekey", moudleKey);
        regist.set("moudlestatus", enabled);
        regist.set("callbackplugin", plugin);
        regist.set("overtime", overtime);
        regist.set("createtime", new Date());
        SaveServiceHelper.save(new DynamicObject[] {regist});
        // The primary key is available once the save has run and is returned for lookups and
        // deletes by id.
        return (Long) regist.getPkValue();
    }

    /**
     * Part n has title Part n and a two-row table: header Headn and Value, then celln and 1. The
     * report title is always Sales.
     */
    static ReportCotent content(String moudleKey, String uniqueKey, int count, int order) {
        ReportItems items = new ReportItems();
        items.setOrder(order);
        items.setPartTitle("Part " + order);
        items.setCells(Arrays.asList(Arrays.asList("Head" + order, "Value"), Arrays.asList("cell" + order, "1")));
        ReportData data = new ReportData();
        data.setReportTitle("Sales");
        data.setReportItems(items);
        ReportCotent cotent = new ReportCotent();
        cotent.setMoudleKey(moudleKey);
        cotent.setUniqueKey(uniqueKey);
        cotent.setMoudleCount(count);
        cotent.setData(data);
        return cotent;
    }

    /** The source line of a part, as the local file holds it. */
    static String line(int order) {
        // Only the ReportData is serialized, so the keys and count given to content do not appear
        // in the line.
        return SerializationUtils.toJsonString(content("m", "u", 1, order).getData());
    }

    static void addRecord(String moudleKey, String uniqueKey, String status, String urltemp, Date createTime) {
        ReportRecord record = new ReportRecord();
        record.setMoudleKey(moudleKey);
        record.setUniquekey(uniqueKey);
        record.setStatus(status);
        record.setUrltemp(urltemp);
        record.setCreateTime(createTime);
        // Modify time equals create time, so a test's chosen age applies to both.
        record.setModifyTime(createTime);
        ReportRecordService.addReportRecord(record);
    }

    static String upload(String fileName, String text) {
        // Stored under /test/report/ plus the file name; the returned url is what the tests use as
        // urltemp.
        return FileServiceFactory.getAttachmentFileService().upload(new FileItemExt(fileName, "/test/report/" + fileName,
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }

    static ReportCallBackArgs callback(String uniqueKey) {
        // Returns the oldest callback with that uniqueKey, or null when none has come in.
        return CALLBACKS.stream().filter(args -> uniqueKey.equals(args.getUniquekey())).findFirst().orElse(null);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 300 times, 100 ms apart, which is about 30 seconds, then asserts the
        // condition one last time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    static String docxText(String url) throws Exception {
        try (XWPFDocument document = new XWPFDocument(AttachFileService.downLoadFile(url))) {
            return new XWPFWordExtractor(document).getText();
        }
    }

    /** Asserts that each text stands in the whole once, the first of them first. */
    static void assertOnceInOrder(String whole, String... texts) {
        // Starts at -1 so a first text found at index 0 still counts. Example: in "Sales Part 1
        // Part 2" the finds are 0, 6 and 13, each past the last, and no second occurrence follows
        // any of them.
        int from = -1;
        for (String text : texts) {
            int at = whole.indexOf(text);
            assertTrue(at > from && whole.indexOf(text, at + 1) < 0, text + " once, in order, in " + whole);
            from = at;
        }
    }
}
