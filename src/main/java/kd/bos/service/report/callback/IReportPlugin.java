/*
 * Contract for module callback plugins; the empty default lets implementers override selectively.
 */
package kd.bos.service.report.callback;

import kd.bos.entity.callback.ReportCallBackArgs;

/**
 * 报表插件
 *
 */
public interface IReportPlugin {

    public default void callBackDo(ReportCallBackArgs reportCallBackArgs) {

    }

}
