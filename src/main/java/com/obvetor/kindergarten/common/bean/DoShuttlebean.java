/*
 * Adds one TIME string, read from the TIME key, to BaseResponseBean's fields.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 班车data实体类
 * 
 */
public class DoShuttlebean extends BaseResponseBean {
	@JsonProperty("TIME")
	private String TIME;

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String tIME) {
		TIME = tIME;
	}

}
