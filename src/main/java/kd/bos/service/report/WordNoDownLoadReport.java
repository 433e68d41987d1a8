/*
 * Variant of WordReport that reads its source data from a local file path instead of downloading
 * it, then renders with the inherited Word logic.
 */
package kd.bos.service.report;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.report.ReportData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 生成word 不需要下载到磁盘
 */
public class WordNoDownLoadReport extends WordReport {
	private static Log LOGGER = LogFactory.getLog(WordNoDownLoadReport.class);

	public WordNoDownLoadReport(String moudleKey, String uniqueKey) {
		super(moudleKey, uniqueKey);
	}

	/**
	 * 读取本地的报告源数据文件，每行一个JSON格式的报告数据，按序号排序后返回
	 */
	@Override
	public List<ReportData> resolveTxt(String filePath) {
		List<ReportData> cotents = new ArrayList<>(10);
		File file = new File(filePath);
		// A missing file yields an empty list rather than an error.
		if (!file.exists()) {
			return Collections.emptyList();
		}
		//使用BufferedReader读取txt文件
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String lineTxt = null;
			// Unlike PdfReport, a blank line does not stop reading; every line is parsed as JSON.
			while ((lineTxt = br.readLine()) != null) { // 一次性读一行
				ReportData reportData = SerializationUtils.fromJsonString(lineTxt, ReportData.class);
				cotents.add(reportData);
			}
		} catch (IOException ex) {
			// An I/O error fails the report rather than build it from the lines read so far.
			throw new UncheckedIOException(ex);
		}
		// An empty list skips sorting and is returned as is.
		if(!cotents.isEmpty()){
			cotents = cotents.stream().sorted(Comparator.comparing(item-> item.getReportItems().getOrder())).collect(Collectors.toList());
		 }
		return cotents;
	}
}
