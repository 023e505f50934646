/*
 * Shared status part of server responses: the response beans in this package extend it and add
 * only their payload, while RESULT and RESULTDESC stay null if omitted.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 供其他所有的都基础服务请求结果
 *
 */
public class BaseResponseBean {

	/** 请求结果代码 */
	@JsonProperty("RESULT")
	private String RESULT;
	/** 返回的错误信息 */
	@JsonProperty("RESULTDESC")
	private String RESULTDESC;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

	public String getRESULTDESC() {
		return RESULTDESC;
	}

	public void setRESULTDESC(String rESULTDESC) {
		RESULTDESC = rESULTDESC;
	}

}
