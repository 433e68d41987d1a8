/*
 * Loads the callback plugin class registered for a module and forwards callback arguments to it,
 * so callers need not know whether any plugin exists.
 */
package kd.bos.service.report.callback;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.callback.ReportCallBackArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.report.regist.ReportRegistService;
import kd.bos.util.CollectionUtils;

public class ReportPlugInProxy {

    private Log log = LogFactory.getLog(ReportPlugInProxy.class);
    /**
     * Holds at most one plugin after construction; it is protected so subclasses can add more.
     */
    protected List<IReportPlugin> plugIns = new ArrayList<>();

    public ReportPlugInProxy(String moudleKey) {
        String callBackPlugin = ReportRegistService.getCallBackPlugin(moudleKey);
        if (StringUtils.isNotEmpty(callBackPlugin)) {
            try {
                // If the class cannot be created, the error is logged and the list stays empty,
                // which makes callBackDo a no-op.
                IReportPlugin reportPlugin = TypesContainer.createInstance(callBackPlugin);
                this.plugIns.add(reportPlugin);
            } catch (Exception exception) {
                this.log.info("加载回调插件异常，moudleKey：" + moudleKey);
                this.log.error(exception);
            }
        }
    }

    public void callBackDo(ReportCallBackArgs reportCallBackArgs) {
        if (CollectionUtils.isEmpty(this.plugIns)) {
            return;
        }
        // Plugins run in insertion order; an exception from one stops the rest and reaches the
        // caller.
        for (IReportPlugin plugIn : this.plugIns) {
            plugIn.callBackDo(reportCallBackArgs);
        }
    }

}
