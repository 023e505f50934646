/*
 * Holds a push payload's type, dialog id and close flag as strings mapped to upper-case JSON keys.
 * Unlike most beans here, it does not extend BaseResponseBean, so it carries no common response
 * fields.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PushIsDialogBean {
	//1 通知  2广播
	@JsonProperty("TYPE")
	private String TYPE;
	@JsonProperty("DIALOGID")
	private String DIALOGID;
	@JsonProperty("ISCLOSE")
	private String ISCLOSE;

	public String getDIALOGID() {
		return DIALOGID;
	}

	public void setDIALOGID(String DIALOGID) {
		this.DIALOGID = DIALOGID;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String TYPE) {
		this.TYPE = TYPE;
	}

	public String getISCLOSE() {
		return ISCLOSE;
	}

	public void setISCLOSE(String ISCLOSE) {
		this.ISCLOSE = ISCLOSE;
	}


}
