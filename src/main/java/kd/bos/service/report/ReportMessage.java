/*
 * Serializable carrier of the module key and unique key that identify one report, sent over MQ and
 * passed to callbacks.
 */
package kd.bos.service.report;

import java.io.Serializable;

public class ReportMessage implements Serializable{

	/**
	 * Fixed so serialized messages stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 568868929475720677L;
	private String moudleKey;
	private String uniqueKey;

	public ReportMessage() {};

	public ReportMessage(String moudleKey, String uniqueKey) {
		this.moudleKey = moudleKey;
		this.uniqueKey = uniqueKey;
	}

	public String getMoudleKey() {
		return moudleKey;
	}

	public void setMoudleKey(String moudleKey) {
		this.moudleKey = moudleKey;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
}
