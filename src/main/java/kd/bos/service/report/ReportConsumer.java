/*
 * Consumes report messages from MQ and renders the Word report for the record named by the
 * message's two keys, using the record's urltemp as its source. On a non-empty URL it removes the
 * temp attachment, sets the record to S and sends a callback. Every path, including empty bodies,
 * missing records and exceptions, ends by acking the message, so none is redelivered here.
 */
package kd.bos.service.report;

import kd.bos.entity.constant.StatusEnum;
import kd.bos.entity.registcenter.ReportRecord;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.service.report.attachfileservice.AttachFileService;
import kd.bos.service.report.callback.CallbackService;
import kd.bos.service.report.regist.ReportRecordService;
import kd.bos.util.StringUtils;

public class ReportConsumer implements MessageConsumer {
    private Log logger = LogFactory.getLog(ReportConsumer.class);
    @Override
    public void onMessage(Object body, String messageId, boolean resend, MessageAcker acker) {
        try {
            logger.info("接收到消息：message:" + body + " resend:" + resend);
            if (body == null) {
                logger.warn("报告消息体为空，退出消费。body：" + body);
                return;
            }
            logger.info("开始消费生成报告.......");
            // A body of any other type throws ClassCastException, which is caught and logged
            // before the ack.
            ReportMessage reportMessage = (ReportMessage)body;
            ReportRecord reportRecord = ReportRecordService.getReportRecord(reportMessage.getMoudleKey(), reportMessage.getUniqueKey());
            if (reportRecord == null) {
                logger.info("未查询到报告记录，body：" + body);
                return;
            }
            WordReport wordReport = new WordReport(reportMessage.getMoudleKey(), reportMessage.getUniqueKey());
            if (StringUtils.isEmpty(reportRecord.getUrltemp())) {
                logger.info("报告记录urltemp为空，body：" + body);
                return;
            }
            String url = wordReport.creteReport(reportRecord.getUrltemp());
            if (StringUtils.isEmpty(url)) {
                logger.info("生成报告url为空，body：" + body);
                return;
            }
            // The temp attachment is removed only after a URL was produced.
            AttachFileService.removeFile(reportRecord.getUrltemp());
            ReportRecordService.updateStatusAndUrl(StatusEnum.S.name(), reportRecord.getMoudleKey(), reportRecord.getUniquekey(), url, null);
            CallbackService.callBack(reportMessage, url, StatusEnum.S, null);
        } catch (Exception e) {
            logger.error(e);
        } finally {
            // The ack in finally runs after every early return and after any caught exception.
            acker.ack(messageId);
        }
    }
}
