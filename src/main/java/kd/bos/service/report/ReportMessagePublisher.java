/*
 * Publishes ReportMessage objects to a shared MQ publisher, logging each message as JSON first.
 */
package kd.bos.service.report;

import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;

/**
 * 报告消息发送
 */
public class ReportMessagePublisher {
    private static final Log log = LogFactory.getLog(ReportMessagePublisher.class);
    /**
     * Created once at class load, for region "bos" and queue "report_messagepublisher".
     */
    private static MessagePublisher reportMessagePublisher = MQFactory.get().createSimplePublisher("bos","report_messagepublisher");
    
    public static void publishMessage(ReportMessage message){
    	// A null message fails here with the localized text before anything is sent.
    	Objects.requireNonNull(message, ResManager.loadKDString("ReportMessage 不能为空！", "ReportMessagePublisher_0", "bos-mservice-report", new Object[0]));
        // The JSON form is used only for the log; the object itself is published.
        String msgStr = SerializationUtils.toJsonString(message);
        log.info("发送 ReportMessage 到 MQ 消息内容如下："+msgStr);
        reportMessagePublisher.publish(message);
    }
}
