/*
 * Stores registration JSON in the bos_mservice_report distributed cache under keys scoped to the
 * current account. Get, set and remove all build the key the same way, so each needs a
 * RequestContext on the calling thread.
 */
package kd.bos.service.report.util;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;

/**
 * 上报缓存
 */
public class CacheUtil {
	private static DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory()
			.getDistributeSessionlessCache("bos_mservice_report", new DistributeCacheHAPolicy());

	public static String getReportRegistKey(String moudleKey) {
		StringBuilder key = new StringBuilder();
		// The account id and module key are joined with no separator: account 100 with module abc
		// gives report_regist_100abc.
		key.append("report_regist_");
		key.append(RequestContext.get().getAccountId());
		key.append(moudleKey);
		return key.toString();
	}

	public static String getValue(String moudleKey) {
		return (String) cache.get(getReportRegistKey(moudleKey));
	}

	public static void setValue(String moudleKey, String value) {
		cache.put(getReportRegistKey(moudleKey), value);
	}

	public static void remove(String moudleKey) {
		cache.remove(getReportRegistKey(moudleKey));
	}

}
