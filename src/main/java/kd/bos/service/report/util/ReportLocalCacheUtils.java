package kd.bos.service.report.util;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;

/**
 * 上报本地缓存
 *
 */
public class ReportLocalCacheUtils {
	
	private static LocalMemoryCache getLocalMemoryCache(){
		// Holds at most 5 * 10000 = 50,000 entries. With timeToLive, an entry expires 300 seconds
		// after it is put, whether or not it is read.
		CacheConfigInfo localConfig = new CacheConfigInfo();
		// 每个队列最大的缓存数量
		localConfig.setMaxItemSize(5 * 10000);
		// 设置缓存过期时间5分钟
		localConfig.setTimeout(300);
		// 设置缓存时间从插入缓存开始计算
		localConfig.setTimeToLive(true);
		return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(RequestContext.get().getAccountId(),"report_regist", localConfig);
	}
	
	public static void put(String key, Object obj) {
		// Each call takes the cache of the current account, so accounts do not share entries.
		getLocalMemoryCache().put(key, obj);
	}

	public static Object get(String key) {
		return getLocalMemoryCache().get(key);
	}

	public static void remove(String key) {
		getLocalMemoryCache().remove(key);
	}

}
