/*
 * Adds a single upload token string to the common fields of BaseResponseBean.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Token接口
 */
public class ToKenBean extends BaseResponseBean {
	//上传token
	@JsonProperty("UPTOKEN")
	private String UPTOKEN;

	public String getUPTOKEN() {
		return UPTOKEN;
	}

	public void setUPTOKEN(String UPTOKEN) {
		this.UPTOKEN = UPTOKEN;
	}
}
