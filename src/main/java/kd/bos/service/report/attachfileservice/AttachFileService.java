/*
 * Stores, deletes and reads report files in the platform's attachment file service. Both upload
 * methods build a storage path from the current request's tenant and account, a folder label
 * ("report" for local report files, "reportWord" for generated Word documents) and the file name.
 * They wrap the content in a FileItemExt tagged ATTACHMENT_BOTP and return the path the service
 * reports, or null when anything fails. removeFile and downLoadFile take such a path back.
 */
package kd.bos.service.report.attachfileservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import kd.bos.context.RequestContext;
import kd.bos.entity.report.ReportCotent;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.attachment.FileItemExt;
import kd.bos.service.attachment.FileSource;
import kd.bos.service.report.WordReport;
import kd.bos.service.report.local.LogcalReportImpl;
import kd.bos.util.FileNameUtils;
import kd.bos.util.StringUtils;

public class AttachFileService {


    private static Log log = LogFactory.getLog(AttachFileService.class);

    /**
     * 保存附件
     */
    public static String upLoadFile(ReportCotent reportCotent, LogcalReportImpl iLocalReport) {

        String path = null;
        FileService fileService = FileServiceFactory.getAttachmentFileService();

        RequestContext requestContext = RequestContext.get();
        // Needs a RequestContext bound to the current thread, since the tenant and account ids
        // come from it.
        String pathParam = FileNameUtils.getAttachmentFileName(requestContext.getTenantId(), requestContext.getAccountId(),
                "report", iLocalReport.getFileName(reportCotent.getMoudleKey(), reportCotent.getUniqueKey()));

        // The local file is located by the same module and unique keys that produce its stored
        // name.
        File file = iLocalReport.getFile(reportCotent.getMoudleKey(), reportCotent.getUniqueKey());

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);

            FileItemExt item = new FileItemExt(iLocalReport.getFileName(reportCotent.getMoudleKey(), reportCotent.getUniqueKey()), pathParam, fileInputStream);
            item.setSource(FileSource.ATTACHMENT_BOTP);

            path = fileService.upload(item);
        } catch (Exception e) {
            log.error(e);
        } finally {
            // The stream opened here is also closed here, even when the upload throws.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    log.error(e);
                }
            }
        }

        return path;
    }

    /**
     * 保存附件
     */
    public static String upLoadWordFile(InputStream inputStream,
                                        String moudleKey, String uniqueKey) {

        String path = null;
        try {

            FileService fileService = FileServiceFactory.getAttachmentFileService();

            RequestContext requestContext = RequestContext.get();

            // A WordReport is created only to reuse its naming rule, so the stored name is
            // moudleKey + uniqueKey + ".docx".
            WordReport wordReport = new WordReport(moudleKey, uniqueKey);
            String fileName = wordReport.getFileName(moudleKey, uniqueKey);

            String pathParam = FileNameUtils
                    .getAttachmentFileName(requestContext.getTenantId(),
                            requestContext.getAccountId(), "reportWord",
                            fileName);
            // A null stream skips the upload and yields a null path.
            if (inputStream != null) {

                FileItemExt item = new FileItemExt(fileName, pathParam,
                        inputStream);
                item.setSource(FileSource.ATTACHMENT_BOTP);

                path = fileService.upload(item);

            }

        } catch (Exception e) {
            log.error(e);
        } finally {
            // This method takes ownership of the stream and closes it on every path, including a
            // failed upload.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error(e);
                }
            }
        }

        return path;
    }

    /**
     * 删除文件
     */
    public static void removeFile(String path) {

        // A null or empty path is ignored, so callers can pass on the result of a failed upload.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        FileService fileService = FileServiceFactory.getAttachmentFileService();

        fileService.delete(path);
    }

    /**
     * 下载文件
     */
    public static InputStream downLoadFile(String path) {

        // Unlike removeFile, this does not check the path; the caller owns the returned stream and
        // must close it.
        FileService fileService = FileServiceFactory.getAttachmentFileService();

        return fileService.getInputStream(path);
    }


}
