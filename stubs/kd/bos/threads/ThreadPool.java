// Stand-in for the platform's thread pool: at most max threads, which end when idle; a task that
// finds all of them busy waits in the queue.
package kd.bos.threads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private final ThreadPoolExecutor executor;

    ThreadPool(String name, int maxPoolSize) {
        executor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                task -> ThreadPools.daemon(name, task));
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
