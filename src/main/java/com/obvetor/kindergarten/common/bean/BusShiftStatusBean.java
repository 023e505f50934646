/*
 * Response to a send-bus request carrying the SENDBUSSTATUS int next to the inherited RESULT
 * fields; because it is a primitive, it reads 0 when the key is missing.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 发车接口请求返回的数据
 *
 */
public class BusShiftStatusBean extends BaseResponseBean {

	/** 发车状态 */
	@JsonProperty("SENDBUSSTATUS")
	private int SENDBUSSTATUS;

	public int getSENDBUSSTATUS() {
		return SENDBUSSTATUS;
	}

	public void setSENDBUSSTATUS(int sENDBUSSTATUS) {
		SENDBUSSTATUS = sENDBUSSTATUS;
	}

}
