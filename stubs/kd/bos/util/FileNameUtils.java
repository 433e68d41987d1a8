// Stand-in for the platform's attachment names: a file's path scoped by tenant, account and app.
package kd.bos.util;

public class FileNameUtils {

    public static String getAttachmentFileName(String tenantId, String accountId, String appId, String fileName) {
        return "/" + tenantId + "/" + accountId + "/" + appId + "/" + fileName;
    }
}
