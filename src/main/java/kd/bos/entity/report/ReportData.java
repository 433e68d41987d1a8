package kd.bos.entity.report;

/**
 * One piece of report content; its JSON is one line of the collected source file.
 */
public class ReportData {

	private String reportTitle;
	private ReportItems reportItems;

	public String getReportTitle() {
		return reportTitle;
	}

	public void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}

	public ReportItems getReportItems() {
		return reportItems;
	}

	public void setReportItems(ReportItems reportItems) {
		this.reportItems = reportItems;
	}
}
