// Stand-in for the platform's local cache: in memory, at most maxItemSize entries (the oldest
// goes first), each dropped timeout seconds after its put (or its last get, without timeToLive).
package kd.bos.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalMemoryCache {

    private final CacheConfigInfo config;
    private final Map<String, Object[]> entries;

    LocalMemoryCache(CacheConfigInfo config) {
        this.config = config;
        this.entries = new LinkedHashMap<String, Object[]>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
                return size() > config.maxItemSize;
            }
        };
    }

    public synchronized Object get(String key) {
        Object[] entry = entries.get(key);
        if (entry == null || (long) entry[1] < System.currentTimeMillis()) {
            entries.remove(key);
            return null;
        }
        if (!config.timeToLive) {
            entry[1] = expiry();
        }
        return entry[0];
    }

    public synchronized void put(String key, Object value) {
        entries.remove(key);
        entries.put(key, new Object[] {value, expiry()});
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }

    private long expiry() {
        return System.currentTimeMillis() + config.timeout * 1000L;
    }
}
