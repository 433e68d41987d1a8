/*
 * Plain holder of the values a module's plug-in is called back with: the two report keys, the
 * final status, the report url and an error message. No field is checked or defaulted.
 */
package kd.bos.entity.callback;

/**
 * What a module's report plug-in is called back with.
 */
public class ReportCallBackArgs {

	private String moudleKey;
	private String uniquekey;
	/**
	 * A status letter; the tests see S with the report's url and F with an error message.
	 */
	private String status;
	private String url;
	private String errMsg;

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

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
