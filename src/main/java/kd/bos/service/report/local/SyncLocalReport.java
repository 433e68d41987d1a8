/*
 * Worker that processes one report content: it appends the content to the key's local file,
 * registers the report on first sight and counts processed contents per moduleKey+uniqueKey. When
 * the count equals the content's module count, one worker sets status B, uploads the file, sets
 * status C with the upload path, deletes the file, clears the key from every shared map and
 * publishes a completion message. deleteFile runs before reportDateMap loses the key, since the
 * file path depends on that date.
 */
package kd.bos.service.report.local;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

import kd.bos.entity.constant.StatusEnum;
import kd.bos.entity.registcenter.ReportRecord;
import kd.bos.entity.report.ReportCotent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.report.ReportMessage;
import kd.bos.service.report.ReportMessagePublisher;
import kd.bos.service.report.WordReport;
import kd.bos.service.report.attachfileservice.AttachFileService;
import kd.bos.service.report.regist.ReportRecordService;

public class SyncLocalReport implements Runnable {
    private static Log log = LogFactory.getLog(SyncLocalReport.class);
    /**
     * Checked and filled inside the class-synchronized addFirstReportRecord, and cleared from other
     * threads, so it is a concurrent set.
     */
    public static Set<String> firstConsumer = ConcurrentHashMap.newKeySet();
    /**
     * Keys whose finishing step has begun; putIfAbsent lets only one worker through.
     */
    public static ConcurrentHashMap<String, Object> doAfterMap = new ConcurrentHashMap<>();
    private ReportCotent reportCotent;

    public SyncLocalReport(ReportCotent reportCotent) {
        this.reportCotent = reportCotent;
    }

    @Override
    public void run() {
        LogcalReportImpl iLocalReport = new LogcalReportImpl();
        // Each worker increments only after its own write returns, so a count of N means N writes
        // have returned.
        iLocalReport.creLocalReport(reportCotent);
        // 判断是否为第一次消费
        String mapKey = reportCotent.getMoudleKey() + reportCotent.getUniqueKey();
        // 第一次消费新增数据
        addFirstReportRecord(reportCotent, mapKey, iLocalReport);
        // 此处计数并没有上锁，当消费频率高的时候，此处可能已经新增了键值，但是数值并还没有增进去。
        LongAdder consumerCount = QueueConsumer.consumerCountMap.computeIfAbsent( mapKey,key->new LongAdder());
        consumerCount.increment();
        log.info( "key:"+mapKey+",消费次数：" + consumerCount.intValue());
        // Example: module count 3; workers see 1, 2 and 3, and only the third goes on. If two
        // increments land before either reads, both may see 3, and putIfAbsent then lets just one
        // run doAfter.
        if (reportCotent.getMoudleCount().intValue() == consumerCount.intValue()
        && QueueConsumer.consumerCountMap.containsKey(mapKey) && doAfterMap.putIfAbsent(mapKey, 1) == null) {
            log.info("key:"+mapKey+"，开始执行后续逻辑");
            // 将任务状态改为B
            ReportRecordService.updateStatusAndUrl(StatusEnum.B.name(), reportCotent.getMoudleKey(), reportCotent.getUniqueKey(), null, null);
            doAfter(iLocalReport, mapKey);

        }
    }

    /***
     * 添加记录信息到数据库
     * @param reportCotent
     * @param mapKey
     * @param iLocalReport
     */
    private synchronized static void addFirstReportRecord(ReportCotent reportCotent, String mapKey, LogcalReportImpl iLocalReport) {
        // The class lock makes check-then-add atomic, so the registry lookup runs once per key
        // until doAfter clears it; an existing record is left unchanged.
        if (!firstConsumer.contains(mapKey)) {
            firstConsumer.add(mapKey);
            if (!ReportRecordService.isExistReportRecord(reportCotent.getMoudleKey(), reportCotent.getUniqueKey())) {
                addReportRecord(reportCotent, iLocalReport);
            }
        }

    }


    /***
     * 消费完任务之后
     * @param iLocalReport
     * @param mapKey
     */
    private void doAfter(LogcalReportImpl iLocalReport, String mapKey) {
        // 上传到平台附件服务
        String path = AttachFileService.upLoadFile(reportCotent, iLocalReport);
        // 将任务状态改为C
        ReportRecordService.updateStatusAndUrl(StatusEnum.C.name(), reportCotent.getMoudleKey(), reportCotent.getUniqueKey(), null, path);
        // 删除本地文件内容
        iLocalReport.deleteFile(reportCotent.getMoudleKey(), reportCotent.getUniqueKey());
        // Clearing all four maps lets a later batch with the same key start again: a new
        // first-consume check, a count from zero and a new finishing step.
        QueueConsumer.consumerCountMap.remove(mapKey);
        firstConsumer.remove(mapKey);
        doAfterMap.remove(mapKey);
        QueueProducer.reportDateMap.remove(mapKey);
        // 发送完成消息
        ReportMessagePublisher.publishMessage(new ReportMessage(reportCotent.getMoudleKey(), reportCotent.getUniqueKey()));

    }


    /***
     * 生成word报告
     * @param path
     */
    private void createWordReport(String path) {
        // Sets status S and passes the URL as the fourth argument, where doAfter passes the upload
        // path as the fifth.
        WordReport wordReport = new WordReport(reportCotent.getMoudleKey(),reportCotent.getUniqueKey());
        String url = wordReport.creteReport(path);
        ReportRecordService.updateStatusAndUrl(StatusEnum.S.name(),reportCotent.getMoudleKey(),reportCotent.getUniqueKey(),url,null);
    }


    /***
     * 添加记录数据库
     * @param reportCotent
     * @param iLocalReport
     */
    private static void addReportRecord(ReportCotent reportCotent, LogcalReportImpl iLocalReport) {
        ReportRecord reportRecord = buildReportRecord(reportCotent, iLocalReport);
        ReportRecordService.addReportRecord(reportRecord);
    }

    /***
     * 组装记录对象ReportRecord
     * @param reportCotent
     * @param iLocalReport
     * @return
     */
    private static ReportRecord buildReportRecord(ReportCotent reportCotent, LogcalReportImpl iLocalReport) {
        ReportRecord reportRecord = new ReportRecord();
        reportRecord.setMoudleKey(reportCotent.getMoudleKey());
        reportRecord.setUniquekey(reportCotent.getUniqueKey());
        // Records start at A, before B once every content is consumed and C after the upload; both
        // timestamps are set to now.
        reportRecord.setStatus(StatusEnum.A.name());
        reportRecord.setCreateTime(new Date());
        reportRecord.setModifyTime(new Date());
        return reportRecord;
    }

}
