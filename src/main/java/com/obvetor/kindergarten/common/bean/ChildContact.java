/*
 * One contact of a child, holding the head image, phone number and contact name. Each field is
 * annotated for both fastjson (@JSONField) and Jackson (@JsonProperty), and the class is
 * Serializable so it can travel inside ChildrenList.
 */
package com.obvetor.kindergarten.common.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ChildContact implements Serializable {
	/**
	 * Fixed at 1L; keep it unchanged unless the serialized form is meant to break.
	 */
	private static final long serialVersionUID = 1L;
	// 联系人头像
	@JSONField
	@JsonProperty("HEADIMAGE")
	private String HEADIMAGE;
	// 联系人手机号
	@JSONField
	@JsonProperty("PHONENUMBER")
	private String PHONENUMBER;
	// 联系人
	@JSONField
	@JsonProperty("CONTACT")
	private String CONTACT;

	public String getHEADIMAGE() {
		return HEADIMAGE;
	}

	public void setHEADIMAGE(String hEADIMAGE) {
		HEADIMAGE = hEADIMAGE;
	}

	public String getPHONENUMBER() {
		return PHONENUMBER;
	}

	public void setPHONENUMBER(String pHONENUMBER) {
		PHONENUMBER = pHONENUMBER;
	}

	public String getCONTACT() {
		return CONTACT;
	}

	public void setCONTACT(String cONTACT) {
		CONTACT = cONTACT;
	}

}
