package kd.bos.entity.report;

/**
 * Report content handed in by a module. moudleCount is how many pieces make the whole report.
 */
public class ReportCotent {

	private String uniqueKey;
	private String moudleKey;
	private Integer moudleCount;
	private ReportData data;

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public String getMoudleKey() {
		return moudleKey;
	}

	public void setMoudleKey(String moudleKey) {
		this.moudleKey = moudleKey;
	}

	public Integer getMoudleCount() {
		return moudleCount;
	}

	public void setMoudleCount(Integer moudleCount) {
		this.moudleCount = moudleCount;
	}

	public ReportData getData() {
		return data;
	}

	public void setData(ReportData data) {
		this.data = data;
	}
}
