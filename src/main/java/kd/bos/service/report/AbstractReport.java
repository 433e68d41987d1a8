/*
 * Holds the two keys of a report and turns its source attachment back into report data. The
 * attachment holds one ReportData JSON per line, and resolveTxt downloads it, parses each line and
 * returns the pieces sorted by their part order.
 */
package kd.bos.service.report;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.report.ReportData;
import kd.bos.service.report.attachfileservice.AttachFileService;

/**
 * Base of the reports: the report's keys, and the reading of its source attachment.
 */
public abstract class AbstractReport {

	protected String moudleKey;
	protected String uniqueKey;

	public AbstractReport(String moudleKey, String uniqueKey) {
		this.moudleKey = moudleKey;
		this.uniqueKey = uniqueKey;
	}

	/**
	 * 读取附件中的报告源数据，每行一个JSON格式的报告数据，按序号排序后返回
	 */
	public List<ReportData> resolveTxt(String path) {
		List<ReportData> cotents = new ArrayList<>(10);
		// InputStreamReader without a charset decodes with the platform default, and
		// try-with-resources closes the downloaded stream on any path.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(AttachFileService.downLoadFile(path)))) {
			String lineTxt;
			while ((lineTxt = br.readLine()) != null) {
				cotents.add(SerializationUtils.fromJsonString(lineTxt, ReportData.class));
			}
		} catch (IOException e) {
			// Rethrown unchecked so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
		// The sort is stable, so pieces with equal order keep file order. A line whose reportItems
		// or order is null makes the comparator throw NullPointerException. Example: lines with
		// orders 2 then 1 come back as 1, 2.
		return cotents.stream().sorted(Comparator.comparing(item -> item.getReportItems().getOrder())).collect(Collectors.toList());
	}
}
