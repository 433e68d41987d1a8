// Stand-in for the platform's thread pools, on java.util.concurrent. Their threads are daemons,
// so they do not keep the program alive.
package kd.bos.threads;

public class ThreadPools {

    public static ThreadPool newCachedThreadPool(String name, int corePoolSize, int maxPoolSize) {
        return new ThreadPool(name, maxPoolSize);
    }

    public static void executeOnce(String name, Runnable task) {
        daemon(name, task).start();
    }

    static Thread daemon(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }
}
