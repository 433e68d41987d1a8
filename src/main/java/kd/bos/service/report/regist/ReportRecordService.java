/*
 * Reads and writes report records in the t_bos_report_record table, each identified by a module
 * key plus a unique key. Status and URL updates go through hand-built SQL in a separate
 * transaction. Lookups by key use direct queries, while lookups by id go through the
 * bos_report_record entity. The two buildReportRecord overloads convert between ReportRecord and
 * the entity's DynamicObject, and addReportRecord and getReportRecords rely on them. All SQL runs
 * on the DBRoute.meta route.
 */
package kd.bos.service.report.regist;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.registcenter.ReportRecord;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 上报记录相关方法
 *
 */
public class ReportRecordService {

	/**
	 * Entity form id used to load, create and save records through the service helpers; the SQL
	 * methods name the table directly instead.
	 */
	private static final String BOS_REPORT_RECORD = "bos_report_record";

	/**
	 * 更新上报状态、上报地址
	 * 
	 * @param status
	 * @param moudleKey
	 * @param uniqueKey
	 * @param url
	 * @param urlTemp
	 */
	public static void updateStatusAndUrl(String status, String moudleKey, String uniqueKey, String url,
			String urlTemp) {
		// The SET clause and the parameter list are built under the same two conditions in the
		// same order, so placeholders and values stay aligned: with url set and urlTemp empty, the
		// statement binds fstatus, fmodifytime, furl, then the two WHERE keys, five parameters in
		// all.
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("update t_bos_report_record set ");
		sqlBuilder.append("fstatus = ?, fmodifytime = ?");
		// An empty or null url leaves furl unchanged rather than clearing it; furltemp below works
		// the same way.
		if (StringUtils.isNotEmpty(url)) {
			sqlBuilder.append(", furl = ?");
		}
		if (StringUtils.isNotEmpty(urlTemp)) {
			sqlBuilder.append(", furltemp = ?");
		}
		sqlBuilder.append(" where fmoudlekey = ? and funiquekey = ?");

		List<SqlParameter> params = new ArrayList<SqlParameter>();
		params.add(new SqlParameter("fstatus", java.sql.Types.CHAR, status));
		// The modify time always comes from the server clock at call time, not from the caller.
		params.add(new SqlParameter("fmodifytime", java.sql.Types.DATE, new Date()));
		if (StringUtils.isNotEmpty(url)) {
			params.add(new SqlParameter("furl", java.sql.Types.VARCHAR, url));
		}
		if (StringUtils.isNotEmpty(urlTemp)) {
			params.add(new SqlParameter("furltemp", java.sql.Types.VARCHAR, urlTemp));
		}
		// The WHERE values come last, matching the placeholder order after any optional SET
		// columns.
		params.add(new SqlParameter("fmoudlekey", java.sql.Types.VARCHAR, moudleKey));
		params.add(new SqlParameter("funiquekey", java.sql.Types.VARCHAR, uniqueKey));

		//注册不参与事务的
		try (TXHandle h = TX.requiresNew()) {
			DB.update(DBRoute.meta, sqlBuilder.toString(), params.toArray(new SqlParameter[params.size()]));
		}
	}

	/**
	 * 增加一条上报记录
	 * 
	 * @param reportRecord 上报历史对象
	 */
	public static void addReportRecord(ReportRecord reportRecord) {
		// Only the key, status, URL and time fields of reportRecord reach the saved object; its id
		// is not copied.
		DynamicObject dynamicObject = ReportRecordService.buildReportRecord(reportRecord);
		SaveServiceHelper.save(new DynamicObject[] { dynamicObject });
	}

	/**
	 * 根据模块key和上报单据的唯一标识获取上报记录
	 * @param moudleKey
	 * @param uniqueKey
	 * @return
	 */
	public static ReportRecord getReportRecord(String moudleKey, String uniqueKey) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("select fid, fmoudlekey, funiquekey, fstatus, furl, furltemp, fmodifytime, fcreatetime ");
		sBuilder.append("from t_bos_report_record ");
		sBuilder.append("where fmoudlekey = ? and funiquekey = ? ");

		SqlParameter[] params = new SqlParameter[2];
		// Values bind by position to the two ? placeholders, module key first and unique key
		// second.
		params[0] = new SqlParameter(":FMOUDLEKEY", java.sql.Types.VARCHAR, moudleKey);
		params[1] = new SqlParameter(":FUNIQUEKEY", java.sql.Types.VARCHAR, uniqueKey);

		ResultSetHandler<List<ReportRecord>> action = new ResultSetHandler<List<ReportRecord>>() {

			@Override
			public List<ReportRecord> handle(ResultSet rs) throws Exception {
				// Every matching row is mapped, though only the first is returned below.
				List<ReportRecord> reportRecords = new ArrayList<ReportRecord>(10);
				while (rs.next()) {
					ReportRecord reportRecord = new ReportRecord();
					reportRecord.setId(rs.getLong("fid"));
					reportRecord.setMoudleKey(rs.getString("fmoudlekey"));
					reportRecord.setUniquekey(rs.getString("funiquekey"));
					reportRecord.setStatus(rs.getString("fstatus"));
					reportRecord.setUrl(rs.getString("furl"));
					reportRecord.setUrltemp(rs.getString("furltemp"));
					reportRecord.setModifyTime(rs.getDate("fmodifytime"));
					reportRecord.setCreateTime(rs.getDate("fcreatetime"));
					reportRecords.add(reportRecord);
				}
				return reportRecords;
			}
		};
		List<ReportRecord> reportRecords = DB.query(DBRoute.meta, sBuilder.toString(), params, action);
		// No matching row yields null; with several rows, the first one the database returns wins,
		// since the query has no ORDER BY.
		if (reportRecords.isEmpty()) {
			return null;
		}
		return reportRecords.get(0);
	}

	/**
	 * 判断上报记录是否存在
	 * 
	 * @param moudleKey
	 * @param uniqueKey
	 * @return
	 */
	public static boolean isExistReportRecord(String moudleKey, String uniqueKey) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("select fid ");
		sBuilder.append("from t_bos_report_record ");
		sBuilder.append("where fmoudlekey = ? and funiquekey = ? ");

		SqlParameter[] params = new SqlParameter[2];
		params[0] = new SqlParameter(":FMOUDLEKEY", java.sql.Types.VARCHAR, moudleKey);
		params[1] = new SqlParameter(":FUNIQUEKEY", java.sql.Types.VARCHAR, uniqueKey);

		ResultSetHandler<Boolean> action = new ResultSetHandler<Boolean>() {

			@Override
			public Boolean handle(ResultSet rs) throws SQLException {
				Boolean result = Boolean.FALSE;
				// One row is enough; the handler reads no further.
				if (rs.next()) {
					result = Boolean.TRUE;
				}
				return result;
			}
		};
		return DB.query(DBRoute.meta, sBuilder.toString(), params, action);
	}

	/**
	 * 根据id数组获取数据
	 * @param ids
	 * @return
	 */
	public static List<ReportRecord> getReportRecords(List<Long> ids) {
		List<QFilter> qFilters = new ArrayList<>(1);
		// Records are matched on the id field with an in filter; ids without a row are simply
		// absent from the result.
		qFilters.add(new QFilter("id", "in", ids));
		DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(BOS_REPORT_RECORD,
				"id,moudlekey,uniquekey,status,url,urltemp,createtime,modifytime", qFilters.toArray(new QFilter[0]));
		List<ReportRecord> reportRecords = new ArrayList<>(10);
		for (DynamicObject dynamicObject : dynamicObjects) {
			ReportRecord reportRecord = ReportRecordService.buildReportRecord(dynamicObject);
			reportRecords.add(reportRecord);
		}
		return reportRecords;
	}

	/**
	 * 将上报记录对象转换成dynamicObject对象
	 * @param reportRecord
	 * @return
	 */
	public static DynamicObject buildReportRecord(ReportRecord reportRecord) {
		// Starts from a new entity object, so nothing from an existing row is carried over.
		DynamicObject newObj = BusinessDataServiceHelper.newDynamicObject(BOS_REPORT_RECORD);
		newObj.set("moudlekey", reportRecord.getMoudleKey());
		newObj.set("uniquekey", reportRecord.getUniquekey());
		newObj.set("status", reportRecord.getStatus());
		newObj.set("url", reportRecord.getUrl());
		newObj.set("urltemp", reportRecord.getUrltemp());
		newObj.set("createtime", reportRecord.getCreateTime());
		newObj.set("modifytime", reportRecord.getModifyTime());
		return newObj;
	}

	/**
	 * 将dynamicObject对象转换成上报记录对象
	 * @param obj
	 * @return
	 */
	public static ReportRecord buildReportRecord(DynamicObject obj) {
		ReportRecord reportRecord = new ReportRecord();
		// The primary key must be a Long; any other key type fails this cast.
		reportRecord.setId((Long) obj.getPkValue());
		reportRecord.setMoudleKey(obj.getString("moudlekey"));
		reportRecord.setUniquekey(obj.getString("uniquekey"));
		reportRecord.setStatus(obj.getString("status"));
		reportRecord.setUrl(obj.getString("url"));
		reportRecord.setUrltemp(obj.getString("urltemp"));
		reportRecord.setModifyTime(obj.getDate("modifytime"));
		reportRecord.setCreateTime(obj.getDate("createtime"));
		return reportRecord;
	}

}
