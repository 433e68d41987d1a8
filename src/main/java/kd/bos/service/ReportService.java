/*
 * Rebuilds overdue reports that are stuck in given statuses, and renders the final document for a
 * single report record. forceCreateReportByStatus walks every registered module, pages through its
 * expired records in id order and passes each one to createWordByStatus. Statuses A and B keep
 * their source data in a local file rendered by WordNoDownLoadReport. Statuses C and D keep it in
 * attachment storage, rendered by WordReport. On success the temp source is removed, the record is
 * set to S with the new URL and a callback is sent. The four static maps keyed by module key plus
 * unique key are also cleared.
 */
package kd.bos.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.constant.StatusEnum;
import kd.bos.entity.registcenter.ReportRecord;
import kd.bos.entity.registcenter.ReportRegist;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.report.IFileReport;
import kd.bos.service.report.ReportMessage;
import kd.bos.service.report.WordNoDownLoadReport;
import kd.bos.service.report.WordReport;
import kd.bos.service.report.attachfileservice.AttachFileService;
import kd.bos.service.report.callback.CallbackService;
import kd.bos.service.report.local.LogcalReportImpl;
import kd.bos.service.report.local.QueueConsumer;
import kd.bos.service.report.local.QueueProducer;
import kd.bos.service.report.local.SyncLocalReport;
import kd.bos.service.report.regist.ReportRecordService;
import kd.bos.service.report.regist.ReportRegistService;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

import org.apache.commons.lang3.time.DateUtils;

public class ReportService {
    private Log logger = LogFactory.getLog(ReportService.class);
    /**
     * Resource-group argument passed to ResManager.loadKDString for the localized failure text.
     */
    private  final static String BOS_SVC_MSERVICE_REPORT = "bos-svc-mservice-report";
    
    /**
     * 根据状态强制生成报告
     * @param statusList
     */
    public void forceCreateReportByStatus(List<String> statusList) {
    	//查询报告注册信息
    	List<ReportRegist> reportRegists = ReportRegistService.getAllRegistInfo();
    	// Each registered module gets its own expiry cutoff, taken from its overtime setting.
    	for (ReportRegist reportRegist : reportRegists) {
			String moudleKey = reportRegist.getMoudleKey();
			// overtime is in seconds and is unboxed when the cutoff is computed, so the
			// registration must carry a value; 600 selects records created more than ten minutes
			// ago.
			Integer overtime = reportRegist.getOverTime();
			List<QFilter> qFilters = new ArrayList<>();
			qFilters.add(new QFilter("moudlekey", "=", moudleKey));//模块
			// The cutoff is computed once per module, so every batch uses the same instant.
			qFilters.add(new QFilter("createtime", "<", DateUtils.addSeconds(new Date(), -overtime)));//过期时间
			qFilters.add(new QFilter("status", "in", statusList));
			String fields = "id, moudlekey, uniquekey, status, url, urltemp, modifytime, createtime";
			// 分批查询，直到没有符合条件的记录
			Long lastId = Long.MIN_VALUE;
			while (true) {
				// Batches of up to 1000 in id order, each after the last id of the one before, so a
				// record whose status stays in statusList is not selected again.
				List<QFilter> batchFilters = new ArrayList<>(qFilters);
				// batchFilters is a fresh copy each pass, so only the current id bound is ever
				// applied.
				batchFilters.add(new QFilter("id", ">", lastId));
				// Results are ordered by id and limited to 1000 rows; try-with-resources closes
				// each batch's DataSet.
				try (DataSet ds = QueryServiceHelper.queryDataSet(
						"ReportForceCreateTaskbos_report_record", 
						"bos_report_record", fields, batchFilters.toArray(new QFilter[0]), "id", 1000)) {
					// An empty batch means no matching record remains above lastId for this
					// module.
					if (!ds.hasNext()) {
						break;
					}
					for (Row row : ds) {
						ReportRecord reportRecord = new ReportRecord();
						reportRecord.setId(row.getLong("id"));
						reportRecord.setMoudleKey(row.getString("moudlekey"));
						reportRecord.setUniquekey(row.getString("uniquekey"));
						reportRecord.setStatus(row.getString("status"));
						reportRecord.setUrl(row.getString("url"));
						reportRecord.setUrltemp(row.getString("urltemp"));
						reportRecord.setModifyTime(row.getDate("modifytime"));
						reportRecord.setCreateTime(row.getDate("createtime"));
						// Rows arrive in ascending id, so after the loop lastId holds the batch's
						// highest id.
						lastId = row.getLong("id");
						// createWordByStatus logs and swallows its own exceptions, so one bad
						// record does not stop the batch.
						createWordByStatus(reportRecord);
					}
				}
			}
		}
    }
    
	
    /**
     * 根据状态生成报告
     * @param reportRecord
     */
    public void createWordByStatus(ReportRecord reportRecord) {
    	// Any exception is only logged, which leaves the record's status unchanged.
    	try {
    		//			检查文件是否存在
    		if (!isFileExist(reportRecord)) {
				// A missing local source file is final: the status goes to F, url and urltemp are
				// cleared, and the failure is reported through the callback.
				ReportRecordService.updateStatusAndUrl(StatusEnum.F.name(), reportRecord.getMoudleKey(), reportRecord.getUniquekey(), null, null);
				//回调
				CallbackService.callBack(buildReportMessage(reportRecord), null, StatusEnum.F,  ResManager.loadKDString("未生成本地临时文件。", "ReportService_1",BOS_SVC_MSERVICE_REPORT, new Object[0]));
//				删除所有的map数据
				deleteStaticMap(reportRecord);
				return;
			}
			IFileReport iFileReport = null;
			// Only A/B and C/D have a renderer; any other status falls through to the null check
			// and returns untouched.
			switch (reportRecord.getStatus()) {
			case "A":
			case "B":
			 iFileReport = new WordNoDownLoadReport(reportRecord.getMoudleKey(), reportRecord.getUniquekey());
//				 如果nodown生成的文件，当前record里没有urltemp，通过工具获取urltemp
				if (StringUtils.isEmpty(reportRecord.getUrltemp())) {
					LogcalReportImpl logcalReport = new LogcalReportImpl();
					reportRecord.setUrltemp(logcalReport.getFilePath(reportRecord.getMoudleKey(),reportRecord.getUniquekey()));
				}
				break;
			case "C":
			case "D":
				iFileReport = new WordReport(reportRecord.getMoudleKey(), reportRecord.getUniquekey());
				break;
			default:
				break;
			}
			if (iFileReport == null) {
				return;
			}
			// creteReport returns the uploaded file's URL; an empty result leaves the record as it
			// was.
			String url = iFileReport.creteReport(reportRecord.getUrltemp());
			if (StringUtils.isEmpty(url)) {
				return;
			}
//			删除本地临时文件
			removeFile(reportRecord);
			deleteStaticMap(reportRecord);
//			更新注册表状态
    		ReportRecordService.updateStatusAndUrl(StatusEnum.S.name(), reportRecord.getMoudleKey(), reportRecord.getUniquekey(), url, null);
    		CallbackService.callBack(buildReportMessage(reportRecord), url, StatusEnum.S, null);
    	} catch (Exception e) {
    		logger.error(e);
    	}
    }
    
    //构建报告消息体
    private ReportMessage buildReportMessage(ReportRecord reportRecord) {
        // The message carries only the two keys; the callback receives URL and status separately.
        ReportMessage reportMessage = new ReportMessage();
        reportMessage.setMoudleKey(reportRecord.getMoudleKey());
        reportMessage.setUniqueKey(reportRecord.getUniquekey());
        return reportMessage;
    }
    
    //移除本地临时文件
    private void removeFile(ReportRecord reportRecord) {
    	// Removal mirrors where the source lives: local file for A/B, attachment at urltemp for
    	// C/D.
    	switch (reportRecord.getStatus()) {
    	case "A":
    	case "B":
    		LogcalReportImpl iLocalReport = new LogcalReportImpl();
    		iLocalReport.deleteFile(reportRecord.getMoudleKey(), reportRecord.getUniquekey());
    		break;
    	case "C":
    	case "D":
    		AttachFileService.removeFile(reportRecord.getUrltemp());
    		break;
    	default:
    		break;
    	}
    }
    
    //		删除静态map
    private void deleteStaticMap(ReportRecord reportRecord) {
		// Key is the plain concatenation, e.g. "m1" + "u1" gives "m1u1"; all four maps share this
		// form.
		String key = reportRecord.getMoudleKey() + reportRecord.getUniquekey();
		QueueConsumer.consumerCountMap.remove(key);
		SyncLocalReport.firstConsumer.remove(key);
		SyncLocalReport.doAfterMap.remove(key);
		QueueProducer.reportDateMap.remove(key);
    }
    
    //检查文件是否存在 ,目前检查的本地文件是否生成
    private boolean isFileExist(ReportRecord reportRecord) {
    	// Only local sources are checked; C and D records always count as present.
    	if ("A".equals(reportRecord.getStatus()) || "B".equals(reportRecord.getStatus())) {
    		LogcalReportImpl iLocalReport = new LogcalReportImpl();
    		return iLocalReport.isFileExist(reportRecord.getMoudleKey(), reportRecord.getUniquekey());
		}
    	return true;
    }

}
