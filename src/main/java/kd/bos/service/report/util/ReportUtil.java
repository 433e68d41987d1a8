/*
 * Validates and copies report content objects. checkReportCanUse checks fields in a fixed order
 * and stops at the first failure after logging it, and copyReportBean builds a new ReportCotent
 * from the same four fields the check covers.
 */
package kd.bos.service.report.util;

import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.ReportCotent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;

/**
 * 上报工具类
 *
 */
public class ReportUtil {
	private static final Log log = LogFactory.getLog(ReportUtil.class);

	/**
	 * 判断报告对象是否可以使用，true：可以使用，false：不可以使用
	 * @param reportCotent 报告对象
	 * @param ignoreFields 忽略校验的字段
	 * @return 判断结果
	 */
	public static boolean checkReportCanUse(ReportCotent reportCotent, List<String> ignoreFields) {
		if (reportCotent == null) {
			log.info("报告对象reportCotent为空。");
			return false;
		}
		// A field is checked unless ignoreFields names it. With a null or empty list every field
		// is checked.
		boolean isHasIgnoreFields = CollectionUtils.isNotEmpty(ignoreFields);
		// An empty string fails just as null does.
		if ((!isHasIgnoreFields || !ignoreFields.contains("uniqueKey")) && StringUtils.isEmpty(reportCotent.getUniqueKey())) {
			log.info("报告对象中唯一标识为空。");
			return false;
		}
		if ((!isHasIgnoreFields || !ignoreFields.contains("moudleKey")) && StringUtils.isEmpty(reportCotent.getMoudleKey())) {
			log.info("报告对象中模块key为空。");
			return false;
		}
		// A count of zero is rejected the same as a missing count.
		if ((!isHasIgnoreFields || !ignoreFields.contains("moudleCount"))
				&& (reportCotent.getMoudleCount() == null || reportCotent.getMoudleCount().intValue() == 0)) {
			log.info("报告对象中放入次数为空。");
			return false;
		}
		if ((!isHasIgnoreFields || !ignoreFields.contains("data")) && reportCotent.getData() == null) {
			log.info("报告对象中getData()为空。");
			return false;
		}
		// Reached only when every field that is not ignored has passed.
		return true;
	}
	
	/**
	 * 	复制上报对象
	 * @return 上报对象
	 */
	public static ReportCotent copyReportBean(ReportCotent reportCotent) {
		ReportCotent copy = new ReportCotent();
		// A null reportCotent throws NullPointerException here, and the getData() value is handed
		// to the copy as it is.
		copy.setUniqueKey(reportCotent.getUniqueKey());
		copy.setMoudleKey(reportCotent.getMoudleKey());
		copy.setMoudleCount(reportCotent.getMoudleCount());
		copy.setData(reportCotent.getData());
		return copy;
	}
}
