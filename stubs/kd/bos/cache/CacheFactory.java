// Stand-in for the platform's cache factory: in-memory caches, one per region or per account and
// name, made on first request.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();
    private final Map<String, DistributeSessionlessCache> distributeCaches = new ConcurrentHashMap<>();
    private final Map<String, LocalMemoryCache> localCaches = new ConcurrentHashMap<>();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public DistributeSessionlessCache getDistributeSessionlessCache(String region, DistributeCacheHAPolicy policy) {
        return distributeCaches.computeIfAbsent(region, key -> new DistributeSessionlessCache());
    }

    public LocalMemoryCache $getOrCreateLocalMemoryCache(String accountId, String name, CacheConfigInfo config) {
        return localCaches.computeIfAbsent(accountId + "/" + name, key -> new LocalMemoryCache(config));
    }
}
