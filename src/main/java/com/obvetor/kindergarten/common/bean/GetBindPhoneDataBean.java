/*
 * Response bean that adds a RESULTDATA list of ChildrenList entries and a BINDCHILDRENNUM value to
 * BaseResponseBean's fields; each is read or written directly through its accessors.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 获取绑定手机号返回的实体文件
 */
public class GetBindPhoneDataBean extends BaseResponseBean {

	@JsonProperty("RESULTDATA")
	private ArrayList<ChildrenList> RESULTDATA;

	/**
	 * Kept as a string exactly as sent, so any numeric use needs the caller to parse it first.
	 */
	@JsonProperty("BINDCHILDRENNUM")
	private String BINDCHILDRENNUM;

	public ArrayList<ChildrenList> getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ArrayList<ChildrenList> rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

	public String getBINDCHILDRENNUM() {
		return BINDCHILDRENNUM;
	}

	public void setBINDCHILDRENNUM(String bINDCHILDRENNUM) {
		BINDCHILDRENNUM = bINDCHILDRENNUM;
	}

}
