/*
 * Entry point for report content: each call wraps the content in a PutQueueSync and runs it either
 * inline or on a producer pool. It also owns reportDateMap, which maps moduleKey+uniqueKey to the
 * last admission time. That map decides file folders and is pruned by DeleteYesterdayFile and by
 * SyncLocalReport.
 */
package kd.bos.service.report.local;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.report.ReportCotent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.report.util.ReportUtil;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

public class QueueProducer {
    private static ThreadPool threadPools = ThreadPools.newCachedThreadPool("ReportQueueProducer",0,1);
    private static Log log = LogFactory.getLog(QueueProducer.class);
    public static ConcurrentHashMap<String, Date> reportDateMap = new ConcurrentHashMap<>();


    public static void produce(ReportCotent reportCotent) {
        try {
            PutQueueSync putQueueSync = new PutQueueSync(reportCotent);
            String key = reportCotent.getMoudleKey() + reportCotent.getUniqueKey();
            if (putQueueSync.isSyncExecute()) {
                log.info("同步生成报告" + key);
                putQueueSync.run();
            } else {
                log.info("异步生成报告" + key);
                // The pooled task gets ReportUtil.copyReportBean's result, not the caller's
                // object.
                threadPools.execute(new PutQueueSync(ReportUtil.copyReportBean(reportCotent)));
            }
        }catch (Exception e){
            log.error(e);
        }
    }

}
