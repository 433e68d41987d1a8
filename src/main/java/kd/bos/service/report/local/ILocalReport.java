package kd.bos.service.report.local;

import java.io.File;

import kd.bos.entity.report.ReportCotent;

/**
 * Local file storage for report content, addressed by the module key and the unique key joined
 * together.
 */
public interface ILocalReport {
    /***
     * 写数据到本地文件
     * @param reportCotent
     */
    void creLocalReport(ReportCotent reportCotent);


    /***
     * 获取本地文件路径
     * @param moudleKey
     * @param uniqueKey
     * @return
     */
    String getFilePath(String moudleKey, String uniqueKey);

    /***
     * 获取本地文件对象
     * @param moudleKey
     * @param uniqueKey
     * @return
     */
    File getFile(String moudleKey, String uniqueKey);

    /***
     * 删除本地文件
     * @param moudleKey
     * @param uniqueKey
     */
    void deleteFile(String moudleKey, String uniqueKey);
}
