/*
 * Plain holder of one report's progress row: its two keys, its status letter, the finished
 * report's url and the source attachment path. It has no getter for id.
 */
package kd.bos.entity.registcenter;

import java.util.Date;

/**
 * A row of t_bos_report_record: the progress of one report.
 */
public class ReportRecord {

	private Long id;
	private String moudleKey;
	private String uniquekey;
	/**
	 * One of the StatusEnum letters; A, B, C and D are the statuses the force call is given.
	 */
	private String status;
	private String url;
	/**
	 * Path of the uploaded source attachment. Records at C are built from it, and a blank value
	 * leaves the stored column as it was.
	 */
	private String urltemp;
	private Date modifyTime;
	private Date createTime;

	public void setId(Long id) {
		this.id = id;
	}

	public String getMoudleKey() {
		return moudleKey;
	}

	public void setMoudleKey(String moudleKey) {
		this.moudleKey = moudleKey;
	}

	public String getUniquekey() {
		return uniquekey;
	}

	public void setUniquekey(String uniquekey) {
		this.uniquekey = uniquekey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrltemp() {
		return urltemp;
	}

	public void setUrltemp(String urltemp) {
		this.urltemp = urltemp;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
