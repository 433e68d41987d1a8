/*
 * Drains ReportQueue and hands each content to a worker pool, where SyncLocalReport writes it to
 * disk and tracks when a report is complete. The static isWorking flag tells producers whether a
 * drain is under way; it is set while polling and cleared once the queue is found empty.
 * consumerCountMap is shared with SyncLocalReport, which counts processed contents per
 * moduleKey+uniqueKey and removes the key once the report is finished.
 */
package kd.bos.service.report.local;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;
import java.util.concurrent.locks.ReentrantLock;

import kd.bos.entity.report.ReportCotent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.report.util.ReportUtil;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

public class QueueConsumer implements Runnable {
    private static ThreadPool threadPools = ThreadPools.newCachedThreadPool("ReportQueueConsumer", 1, 5);
    private static final Log log = LogFactory.getLog(QueueConsumer.class);

    public static volatile boolean isWorking = false;

    /**
     * Each consumer instance has its own lock, so it guards only that instance; isWorking is what
     * keeps PutQueueSync from starting more consumers.
     */
    private ReentrantLock reentrantLock = new ReentrantLock();

    public static ConcurrentHashMap<String, LongAdder> consumerCountMap = new ConcurrentHashMap<>();

    @Override
    public void run() {
        consumer();
    }

    public void consumer() {
        try {
            if (reentrantLock.isLocked()) {
                return;
            }
            if (!reentrantLock.tryLock()) {
                return;
            }
            ReportCotent message = null;
            log.info("本地队列任务消费.....");
            // poll does not wait, so the loop ends as soon as the queue is empty. Later content
            // needs a new start from PutQueueSync; content put after the last poll, while
            // isWorking still stood, started none, so the queue is checked again once it is cleared.
            do {
                isWorking = true;
                while ((message = ReportQueue.queue.poll()) != null) {
                    log.info("当前有任务在消费.....");
                    log.info("唯一标识：" + message.getUniqueKey());
                    // The content is copied again and run on the pool; the loop does not wait for
                    // the write, so writes may finish out of queue order.
                    syncCreateLocalReport(ReportUtil.copyReportBean(message));
                }
                isWorking = false;
            } while (!ReportQueue.queue.isEmpty());
        } catch (Exception exception) {
            isWorking = false;
            log.error(exception);
        } finally {
            // 队列消费完成后才释放锁
            if (!isWorking) {
                reentrantLock.unlock();
            }
        }
    }

    /**
     * Builds a new ReportCotent from the four fields, handing the same data object to the setter.
     */
    private ReportCotent copyReportBean(ReportCotent message) {
        ReportCotent reportCotent = new ReportCotent();
        reportCotent.setUniqueKey(message.getUniqueKey());
        reportCotent.setMoudleKey(message.getMoudleKey());
        reportCotent.setMoudleCount(message.getMoudleCount());
        reportCotent.setData(message.getData());
        return reportCotent;
    }

    private void syncCreateLocalReport(ReportCotent message) {
        threadPools.execute(new SyncLocalReport(message));
    }
}
