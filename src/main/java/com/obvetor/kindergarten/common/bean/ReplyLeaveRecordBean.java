/*
 * Adds a leave record's ID and its creation time to the common fields of BaseResponseBean. Both
 * values are kept as raw strings, with no date parsing.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReplyLeaveRecordBean extends BaseResponseBean {
	//请假记录标识
	@JsonProperty("ID")
	private String ID;
	//请假创建时间
	@JsonProperty("CREATETIME")
	private String CREATETIME;

	public String getCREATETIME() {
		return CREATETIME;
	}

	public void setCREATETIME(String CREATETIME) {
		this.CREATETIME = CREATETIME;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}
}
