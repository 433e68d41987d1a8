// Stand-in for the platform's request context: the current tenant and account, taken from the
// system properties report.tenantId and report.accountId.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    public static RequestContext get() {
        return CURRENT;
    }

    public String getTenantId() {
        return System.getProperty("report.tenantId", "tenant");
    }

    public String getAccountId() {
        return System.getProperty("report.accountId", "100");
    }
}
