/*
 * Stores report content as per-key text files under home/watchreport/<yyyyMMdd>/, with the day
 * taken from the date that QueueProducer.reportDateMap holds for moduleKey+uniqueKey.
 * creLocalReport gets the file through getFile, which creates the day folder and an empty file
 * when they are missing, and then appends the content's data as one JSON line. getFilePath,
 * isFileExist and deleteFile build the same name, so the map entry must still be present when the
 * file is looked up or deleted, or the path falls back to the base folder.
 */
package kd.bos.service.report.local;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.ReportCotent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.FileUtils;

public class LogcalReportImpl  implements ILocalReport {
    private static Log log = LogFactory.getLog(LogcalReportImpl.class);

    String property = System.getProperty("user.home");
    String FILEPATH = FileUtils.cleanString(property + File.separator + "watchreport" + File.separator);

    /***
     * 报告内容写到硬盘文件里面
     * @param reportCotent
     */
    @Override
    public void creLocalReport(ReportCotent reportCotent) {

        File file = getFile(reportCotent.getMoudleKey(),reportCotent.getUniqueKey());
        // 1024*1024*50 = 52,428,800 bytes; the check comes before the append, so the last accepted
        // line can take the file past this size, and later content for the key is dropped with an
        // info log.
        long fileMaxSize = 1024*1024*50;
        if (file.length() > fileMaxSize) {
            log.info("文件过大，不再追加，key:"+reportCotent.getUniqueKey());
            return ;
        }
        // Append mode keeps earlier lines; the writer uses the platform default charset and ends
        // each record with CRLF.
        try (BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)))) {
           String  dataJson = getDataJson(reportCotent);
           // Null content or null data yields null here, so nothing is written, although getFile
           // has already created the file.
           if(StringUtils.isNotEmpty(dataJson)){
               br.write(dataJson+"\r\n");
           }
        } catch (IOException ioException) {
            log.error(ioException);
        }
    }



    private String getDataJson(ReportCotent reportCotent) {
        if(reportCotent!=null && reportCotent.getData()!=null) {
            return SerializationUtils.toJsonString(reportCotent.getData());
        }
        return null;
    }

    /***
     * 获取文件路径
     * @param moudleKey
     * @param uniqueKey
     * @return
     */
    @Override
    public String getFilePath(String moudleKey, String uniqueKey) {
        StringBuilder path = new StringBuilder();
        path.append(FILEPATH);
        // Without a date entry the day folder is left out, e.g. module key m1 and unique key k9
        // give <home>/watchreport/m1k9.txt.
        if(QueueProducer.reportDateMap.get(moudleKey+uniqueKey)!=null) {
            path.append(new SimpleDateFormat("yyyyMMdd").format(QueueProducer.reportDateMap.get(moudleKey+uniqueKey)));
            path.append(File.separator);
        }
        path.append(moudleKey);
        path.append(uniqueKey);
        path.append(".txt");
        return path.toString();
    }

    /**
     * Same name as the last part of getFilePath, with no folder.
     */
    public String getFileName(String moudleKey, String uniqueKey) {
        StringBuilder fileName = new StringBuilder();
        fileName.append(moudleKey);
        fileName.append(uniqueKey);
        fileName.append(".txt");
        return fileName.toString();
    }


    @Override
    public File getFile(String moudleKey, String uniqueKey) {
        // Needs a date in reportDateMap for the key; PutQueueSync stamps it when it admits
        // content, before the content is queued.
        String dateStr = new SimpleDateFormat("yyyyMMdd").format(QueueProducer.reportDateMap.get(moudleKey+uniqueKey));
        String filePathHead = FILEPATH+ dateStr + File.separator;
        File file = new File(filePathHead);
        if (!file.exists()) {
            try {
                synchronized (file) {
                    // mkdirs also creates missing parents and returns false if the folder already
                    // exists; the result is ignored, and a folder that is still missing makes
                    // createNewFile below fail and be logged.
                    file.mkdirs();
                }
            } catch (Exception e) {
                log.error(e);
            }
        }
        String filePath = getFilePath( moudleKey,  uniqueKey);
        File fileItem = new File(filePath);
        if (!fileItem.exists()) {
            try {
                synchronized (fileItem){
                    // createNewFile returns false when another thread created the file first;
                    // either way the same File is returned.
                    boolean status = fileItem.createNewFile();
                    if(status){
                        log.info("createNewFile success!");
                    }
                }
            } catch (IOException e) {
                log.error(e);
            }
        }
        return fileItem;
    }



    public boolean isFileExist(String moudleKey, String uniqueKey) {
        String filePath = getFilePath( moudleKey,  uniqueKey);
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public void deleteFile(String moudleKey, String uniqueKey) {
        try {
            String filePath = getFilePath(moudleKey,uniqueKey);
            // A file that is already gone raises NoSuchFileException, which is logged rather than
            // rethrown.
            Files.delete(Paths.get(filePath));
        }catch (IOException e){
            log.error(e);
        }
    }

    public void deleteFile(String filePath) {
        try {
            Files.delete(Paths.get(filePath));
        }catch (IOException e){
            log.error(e);
        }
    }


}
