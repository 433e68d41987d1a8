/*
 * Producer task that admits one report content into the bounded ReportQueue and makes sure a
 * consumer is running. produce checks in order that the module is enabled, that the serialized
 * size is within limit and that the queue admits the content. Only admitted content triggers the
 * daily cleanup check and, while QueueConsumer.isWorking is false, starts a new QueueConsumer.
 * Admission stamps QueueProducer.reportDateMap with the current time, and that stamp later picks
 * the dated folder for the key's file.
 */
package kd.bos.service.report.local;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Date;

import kd.bos.entity.report.ReportCotent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.report.regist.ReportRegistService;
import kd.bos.service.report.util.ReportUtil;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.bos.xdb.util.ConcurrentHashSet;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.lucene.util.RamUsageEstimator;

public class PutQueueSync implements Runnable {
    private static final Log log = LogFactory.getLog(PutQueueSync.class);
    private static int queueLength = 100;
    private ReportCotent reportCotent;
    /**
     * Holds the day string of the last cleanup started from here, so DeleteYesterdayFile is
     * submitted once per day string.
     */
    private static ConcurrentHashSet<String> deleteYesterdayFileSet = new ConcurrentHashSet<>(2);
    private static ThreadPool threadPools = ThreadPools.newCachedThreadPool("ReportQueueConsumerPoll", 0, 1);

    private boolean syncExecute = false;

    public boolean isSyncExecute() {
        return syncExecute;
    }

    public void setSyncExecute(boolean syncExecute) {
        this.syncExecute = syncExecute;
    }

    public PutQueueSync(ReportCotent reportCotent) {
        this.reportCotent = reportCotent;
    }

    @Override
    public void run() {
        produce(reportCotent);
    }

    public void produce(ReportCotent reportCotent) {
        try {
            if (!ReportRegistService.getMoudleStatus(reportCotent.getMoudleKey())) {
                return;
            }
            String key = reportCotent.getMoudleKey() + reportCotent.getUniqueKey();
            if(isObjectSizeTooBig(reportCotent)){
                return ;
            }
            if (!addReportQueue(key, reportCotent)) {
                return;
            }
            // Runs only after a successful admission, so the first content admitted each day
            // starts the check.
            deleteYesterdayFile();
            log.info("本地队列生产者，添加对象，唯一标识："+reportCotent.getUniqueKey());
            // The flag is read without a lock; QueueConsumer checks the queue again after clearing
            // it, so content added in that gap is still drained.
            if (!QueueConsumer.isWorking) {
                threadPools.execute(new QueueConsumer());
            }
        }catch (Exception e){
            log.error(e);
        }
    }

    private void deleteYesterdayFile(){
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(DateUtils.addDays(new Date(), -1));
        LocalTime time = LocalTime.now();
        // Before 01:00 local time nothing is scheduled; the first admission at or after 01:00
        // starts the cleanup.
        if (time.getHour()<1) {
            return;
        }
        // add is true only for the first caller with this day string; older strings are then
        // removed, so the set keeps one entry.
        if (deleteYesterdayFileSet.add(yesterday)) {
            deleteYesterdayFileSet.removeIf(element -> !element.equals(yesterday));
            ThreadPools.executeOnce("DeleteYesterdayFile", new DeleteYesterdayFile());
        }

    }

    /**
     * Class-synchronized so the size check and the put act as one step. queueLength matches
     * ReportQueue's capacity of 100: when it is full, a key already in reportDateMap is still
     * accepted and put blocks, while holding the class lock, until a slot frees, but a new key is
     * refused. The date stamp is refreshed on every admission.
     */
    private synchronized static boolean addReportQueue(String key, ReportCotent reportCotent) {
        try {
            if (ReportQueue.queue.size() == queueLength && !QueueProducer.reportDateMap.containsKey(key)) {
                return false;
            }
            if (ReportQueue.queue.size() < queueLength) {
                ReportQueue.queue.put(ReportUtil.copyReportBean(reportCotent));
            } else if (QueueProducer.reportDateMap.containsKey(key)) {
                ReportQueue.queue.put(ReportUtil.copyReportBean(reportCotent));
            }
            QueueProducer.reportDateMap.put(key, new Date());
            return true;
        } catch (Exception e) {
            log.error(e);
            return false;
        }
    }

    private static boolean isObjectSizeTooBig(ReportCotent reportCotent){
        long size = RamUsageEstimator.sizeOf(JSON.toJSONString(reportCotent).getBytes());
        // 1024*1024*20/100 = 209,715 bytes by integer division; sizeOf measures the byte array of
        // the fastjson text, array overhead included.
        long maxSize = 1024*1024*20/100;
        if(size>maxSize){
            log.info("放入对象过大，唯一标识："+reportCotent.getUniqueKey());
            return true;
        }
        return false;
    }

}
