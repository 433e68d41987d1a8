/*
 * Looks up module registration settings from bos_report_regist. The by-key lookup checks a
 * per-account local cache first, then the shared distributed cache, then the entity store. A hit
 * in the entity store fills both caches, so later calls for the same key stop at a cache.
 * getOverTime, getMoudleStatus and getCallBackPlugin all read through that by-key lookup, and
 * buildReportRegist maps an entity row to ReportRegist for every loader.
 */
package kd.bos.service.report.regist;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.registcenter.ReportRegist;
import kd.bos.orm.query.QFilter;
import kd.bos.service.report.util.CacheUtil;
import kd.bos.service.report.util.ReportLocalCacheUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 上报注册信息相关方法
 * 
 */
public class ReportRegistService {

	/**
	 * Form id of the registration entity.
	 */
	private static final String FORMID_REPORT_REGIST = "bos_report_regist";

	/**
	 * 根据上报的模块key获取注册信息
	 * @param moudleKey 模块key
	 * @return 注册信息
	 */
	public static ReportRegist getRegistInfo(String moudleKey) {
		// 先从本地缓存中取
		Object object = ReportLocalCacheUtils.get(moudleKey);
		if (object != null) {
			return (ReportRegist) object;
		}
		// 从分布式缓存中获取
		String value = CacheUtil.getValue(moudleKey);
		if (StringUtils.isNotEmpty(value)) {
			// The JSON is parsed twice, so the object cached locally and the one returned are
			// separate instances.
			ReportLocalCacheUtils.put(moudleKey, SerializationUtils.fromJsonString(value, ReportRegist.class));
			return SerializationUtils.fromJsonString(value, ReportRegist.class);
		}
		// 从数据库中获取
		List<QFilter> qFilters = new ArrayList<>();
		qFilters.add(new QFilter("moudlekey", "=", moudleKey));
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(FORMID_REPORT_REGIST,
				qFilters.toArray(new QFilter[0]));
		if (dynamicObject == null) {
			// An unknown key returns an empty ReportRegist rather than null and caches nothing, so
			// each later call for that key reaches the entity store again.
			return new ReportRegist();
		}
		// 将数据转换为registObject
		ReportRegist reportRegist = ReportRegistService.buildReportRegist(dynamicObject);
		if (reportRegist != null) {
			// 本地缓存和分布式缓存都放入registObject对象
			ReportLocalCacheUtils.put(moudleKey, reportRegist);
			// Stored as JSON under the per-account key built by CacheUtil, while the local copy
			// expires five minutes after insertion.
			CacheUtil.setValue(moudleKey, SerializationUtils.toJsonString(reportRegist));
		}
		return reportRegist;
	}

	/**
	 * 根据上报的模块id获取注册信息，该方法不使用本地缓存和分布式缓存
	 * @param id
	 * @return
	 */
	public static ReportRegist getRegistInfo(Long id) {
		List<QFilter> qFilters = new ArrayList<>();
		qFilters.add(new QFilter("id", "=", id));
		// Like the key lookup, an id without a row returns an empty ReportRegist.
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(FORMID_REPORT_REGIST,
				qFilters.toArray(new QFilter[0]));
		if (dynamicObject == null) {
			return new ReportRegist();
		}
		// Reads and fills neither ReportLocalCacheUtils nor CacheUtil.
		return ReportRegistService.buildReportRegist(dynamicObject);
	}

	/**
	 * 获取全部的注册信息
	 * @return
	 */
	public static List<ReportRegist> getAllRegistInfo() {
		List<QFilter> qFilters = new ArrayList<>();
		// No filter is added, so every registration row is loaded with these fields.
		String fields = "moudlename,moudlekey,moudlestatus,callbackplugin,overtime,createtime";
		DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(FORMID_REPORT_REGIST, fields,
				qFilters.toArray(new QFilter[0]));
		List<ReportRegist> reportRegists = new ArrayList<>(dynamicObjects.length);
		for (DynamicObject dynamicObject : dynamicObjects) {
			reportRegists.add(ReportRegistService.buildReportRegist(dynamicObject));
		}
		return reportRegists;
	}

	public static Integer getOverTime(String moudleKey) {
		ReportRegist reportRegist = ReportRegistService.getRegistInfo(moudleKey);
		// For an unknown key this reads the overtime of an empty ReportRegist.
		return reportRegist.getOverTime();
	}

	public static boolean getMoudleStatus(String moudleKey) {
		ReportRegist reportRegist = getRegistInfo(moudleKey);
		// A missing status, including the one for an unknown key, counts as disabled.
		if (reportRegist.getMoudleStatus() == null) {
			return false;
		}
		return reportRegist.getMoudleStatus();
	}

	public static String getCallBackPlugin(String moudleKey) {
		ReportRegist reportRegist = getRegistInfo(moudleKey);
		return reportRegist.getCallBackPlugin();
	}

	/**
	 * 将dynamicObject转化为registInfo
	 * @param obj
	 * @return
	 */
	public static ReportRegist buildReportRegist(DynamicObject obj) {
		ReportRegist reportRegist = new ReportRegist();
		// The primary key must be a Long for this cast to succeed.
		reportRegist.setId((Long) obj.getPkValue());
		reportRegist.setMoudleName(obj.getString("moudlename"));
		reportRegist.setMoudleKey(obj.getString("moudlekey"));
		reportRegist.setMoudleStatus(obj.getBoolean("moudlestatus"));
		reportRegist.setCallBackPlugin(obj.getString("callbackplugin"));
		reportRegist.setOverTime(obj.getInt("overtime"));
		reportRegist.setCreateTime(obj.getDate("createtime"));
		return reportRegist;
	}
}
