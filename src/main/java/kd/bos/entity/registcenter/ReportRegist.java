package kd.bos.entity.registcenter;

import java.util.Date;

/**
 * A row of t_bos_report_regist: a module that sends reports, whether it is enabled, the plug-in
 * called back and the seconds after which its unfinished reports are forced.
 */
public class ReportRegist {

	private Long id;
	private String moudleName;
	private String moudleKey;
	private Boolean moudleStatus;
	private String callBackPlugin;
	private Integer overTime;
	private Date createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMoudleName() {
		return moudleName;
	}

	public void setMoudleName(String moudleName) {
		this.moudleName = moudleName;
	}

	public String getMoudleKey() {
		return moudleKey;
	}

	public void setMoudleKey(String moudleKey) {
		this.moudleKey = moudleKey;
	}

	public Boolean getMoudleStatus() {
		return moudleStatus;
	}

	public void setMoudleStatus(Boolean moudleStatus) {
		this.moudleStatus = moudleStatus;
	}

	public String getCallBackPlugin() {
		return callBackPlugin;
	}

	public void setCallBackPlugin(String callBackPlugin) {
		this.callBackPlugin = callBackPlugin;
	}

	public Integer getOverTime() {
		return overTime;
	}

	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
