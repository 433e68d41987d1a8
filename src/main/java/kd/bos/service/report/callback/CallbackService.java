/*
 * Reports the outcome of report generation to the callback plugin registered for the report's
 * module, packing the keys, status, URL and error text into a ReportCallBackArgs.
 */
package kd.bos.service.report.callback;

import kd.bos.entity.callback.ReportCallBackArgs;
import kd.bos.entity.constant.StatusEnum;
import kd.bos.service.report.ReportMessage;

/**
 * 回调服务
 *
 */
public class CallbackService {


    public static void callBack(ReportMessage reportMessage, String url, StatusEnum statusEnum, String errMsg) {


        // A new proxy per call loads the module's plugin afresh; with none registered the call
        // does nothing.
        ReportPlugInProxy reportPlugInProxy = new ReportPlugInProxy(reportMessage.getMoudleKey());

        reportPlugInProxy.callBackDo(buildReportCallBackArgs(reportMessage, url, statusEnum, errMsg));


    }

    /**
     * 构建参数
     */
    public static ReportCallBackArgs buildReportCallBackArgs(ReportMessage reportMessage, String url, StatusEnum statusEnum, String errMsg) {
        ReportCallBackArgs reportCallBackArgs = new ReportCallBackArgs();
        reportCallBackArgs.setMoudleKey(reportMessage.getMoudleKey());
        reportCallBackArgs.setUniquekey(reportMessage.getUniqueKey());
        reportCallBackArgs.setErrMsg(errMsg);
        // Status travels as the enum constant's name, so statusEnum must not be null.
        reportCallBackArgs.setStatus(statusEnum.name());
        reportCallBackArgs.setUrl(url);
        return reportCallBackArgs;
    }


}
