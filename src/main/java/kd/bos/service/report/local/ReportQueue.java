/*
 * Bounded queue, capacity 100, between PutQueueSync and QueueConsumer.
 */
package kd.bos.service.report.local;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kd.bos.entity.report.ReportCotent;

public class ReportQueue {
    public static BlockingQueue<ReportCotent> queue = new LinkedBlockingQueue<>(100);
}
