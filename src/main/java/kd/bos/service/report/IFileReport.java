/*
 * Contract for renderers that turn a source path into an uploaded report URL.
 */
package kd.bos.service.report;

public interface IFileReport {
	
	//生成报告
	String creteReport(String path);
    
    //文件名 （被调用）
	String getFileName(String moudleKey,String uniqueKey);

}
