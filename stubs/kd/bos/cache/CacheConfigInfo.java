// Stand-in for the platform's local cache settings.
package kd.bos.cache;

public class CacheConfigInfo {

    int maxItemSize;
    int timeout;
    boolean timeToLive;

    public void setMaxItemSize(int maxItemSize) {
        this.maxItemSize = maxItemSize;
    }

    /**
     * Seconds an entry stays.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * true: counted from the put; false: from the last get or put.
     */
    public void setTimeToLive(boolean timeToLive) {
        this.timeToLive = timeToLive;
    }
}
