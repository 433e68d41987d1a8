/*
 * Drives the report service from the command line, acting both as the host platform and as a
 * module that hands report content in. Each command first registers the module, then takes one of
 * three paths. The word path queues every line of the file and waits for the plug-in callback. The
 * force path queues only part of the file, polls until the record and the consumer's counter show
 * those pieces written, then forces the pending reports. The pdf path uploads the file as an
 * attachment and renders it directly. The record is printed at the end, except on the pdf path.
 */
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.LongAdder;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.callback.ReportCallBackArgs;
import kd.bos.entity.registcenter.ReportRecord;
import kd.bos.entity.report.ReportCotent;
import kd.bos.entity.report.ReportData;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.service.ReportService;
import kd.bos.service.attachment.FileItemExt;
import kd.bos.service.report.PdfReport;
import kd.bos.service.report.callback.IReportPlugin;
import kd.bos.service.report.local.QueueConsumer;
import kd.bos.service.report.local.QueueProducer;
import kd.bos.service.report.regist.ReportRecordService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.FileNameUtils;

/**
 * Plays the host platform and a calling module of the report service. Each line of file is one
 * ReportData JSON.
 * word moudleKey uniqueKey file: hands every line in and waits for the report.
 * force moudleKey uniqueKey file count: hands the first count lines in, then forces the report as
 * the scheduler would.
 * pdf moudleKey uniqueKey file: stores file as an attachment and renders it as a PDF report.
 */
public class ReportExample {

    /**
     * The attachment file service used by the pdf path for upload and locate, and by printRecord
     * to turn a record's url into a stored path.
     */
    private static final FileService FILES = FileServiceFactory.getAttachmentFileService();

    /** The module's callback plug-in: prints what it is called back with. */
    public static class PrintingPlugin implements IReportPlugin {
        /**
         * Counts down from one, so the first callback releases the wait in the word path; any
         * later callback changes nothing.
         */
        static final CountDownLatch CALLED = new CountDownLatch(1);

        @Override
        public void callBackDo(ReportCallBackArgs args) {
            System.out.println("plug-in called back: module " + args.getMoudleKey() + ", key " + args.getUniquekey()
                    + ", status " + args.getStatus() + ", url " + args.getUrl() + ", message " + args.getErrMsg());
            // Counted down only after printing, so the main thread's record print follows the
            // callback's line.
            CALLED.countDown();
        }
    }

    public static void main(String[] args) throws Exception {
        String moudleKey = args[1];
        String uniqueKey = args[2];
        // The whole file is read into memory, one list element per ReportData JSON line; args[4]
        // is read only by the force path.
        List<String> lines = Files.readAllLines(Paths.get(args[3]));
        register(moudleKey);
        switch (args[0]) {
            case "word":
                produce(moudleKey, uniqueKey, lines, lines.size());
                // The boolean from await is not checked, so after 60 seconds without a callback
                // the run still goes on to print the record as it stands.
                PrintingPlugin.CALLED.await(60, TimeUnit.SECONDS);
                break;
            case "force":
                int count = Integer.parseInt(args[4]);
                // Example: a five-line file with count 3 hands in three pieces, each saying five
                // make the whole, so collection cannot complete by itself.
                produce(moudleKey, uniqueKey, lines, count);
                // The record is printed in its A state before forcing, and again after the switch
                // once forcing has run.
                waitForRecordAtA(moudleKey, uniqueKey, count);
                printRecord(ReportRecordService.getReportRecord(moudleKey, uniqueKey));
                // The same four statuses that ForceReportJobTest passes when it stands in for the
                // scheduler.
                new ReportService().forceCreateReportByStatus(Arrays.asList("A", "B", "C", "D"));
                break;
            case "pdf":
                // The same name, moudleKey plus uniqueKey plus ".txt", is used for the
                // attachment's file name and the last part of its path.
                String path = FileNameUtils.getAttachmentFileName(RequestContext.get().getTenantId(),
                        RequestContext.get().getAccountId(), "report", moudleKey + uniqueKey + ".txt");
                try (InputStream in = Files.newInputStream(Paths.get(args[3]))) {
                    FILES.upload(new FileItemExt(moudleKey + uniqueKey + ".txt", path, in));
                }
                // The report is rendered from the path the source was uploaded under; the returned
                // url is then mapped back to a stored file by locate.
                String url = new PdfReport(moudleKey, uniqueKey).creteReport(path);
                System.out.println("pdf report: url " + url + ", stored at " + FILES.locate(url));
                // Returns here so the record print after the switch runs only for word and force.
                return;
            default:
                // Reached only after the module is registered and the file read, so an unknown
                // command still leaves a registration behind.
                throw new IllegalArgumentException("unknown command " + args[0]);
        }
        printRecord(ReportRecordService.getReportRecord(moudleKey, uniqueKey));
    }

    /** Registers the module, enabled, forced at once, called back through PrintingPlugin. */
    private static void register(String moudleKey) {
        DynamicObject regist = BusinessDataServiceHelper.newDynamicObject("bos_report_regist");
        regist.set("moudlename", moudleKey);
        regist.set("moudlekey", moudleKey);
        regist.set("moudlestatus", true);
        regist.set("callbackplugin", PrintingPlugin.class.getName());
        // An overtime of 0 seconds makes any unfinished report of this module old enough to force
        // straight away.
        regist.set("overtime", 0);
        regist.set("createtime", new Date());
        SaveServiceHelper.save(new DynamicObject[] {regist});
    }

    /** Hands the first count lines in as pieces of a report of all the lines. */
    private static void produce(String moudleKey, String uniqueKey, List<String> lines, int count) {
        // subList throws IndexOutOfBoundsException when count is negative or above the number of
        // lines; a count of 0 hands nothing in.
        for (String line : lines.subList(0, count)) {
            ReportCotent cotent = new ReportCotent();
            cotent.setMoudleKey(moudleKey);
            cotent.setUniqueKey(uniqueKey);
            // The total is always the full line count, not count, so a partial hand-in leaves the
            // report short of pieces.
            cotent.setMoudleCount(lines.size());
            cotent.setData(SerializationUtils.fromJsonString(line, ReportData.class));
            QueueProducer.produce(cotent);
        }
    }

    /**
     * Polls up to 600 times, 100 ms apart, which is about 60 seconds. It returns only when the
     * record is at A and the consumer's counter equals count, so forcing starts after every
     * handed-in piece is written.
     */
    private static void waitForRecordAtA(String moudleKey, String uniqueKey, int count) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ReportRecord record = ReportRecordService.getReportRecord(moudleKey, uniqueKey);
            // The consumer's counter is keyed by moudleKey followed directly by uniqueKey, and
            // stays null until a piece has been consumed.
            LongAdder written = QueueConsumer.consumerCountMap.get(moudleKey + uniqueKey);
            if (record != null && "A".equals(record.getStatus()) && written != null && written.intValue() == count) {
                return;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("the record did not reach status A");
    }

    private static void printRecord(ReportRecord record) {
        if (record == null) {
            System.out.println("no record");
            return;
        }
        // A record with no url yet, for example one still at A, prints null as its stored path
        // instead of calling locate.
        Path stored = record.getUrl() == null ? null : FILES.locate(record.getUrl());
        System.out.println("record: status " + record.getStatus() + ", url " + record.getUrl() + ", stored at " + stored);
    }
}
