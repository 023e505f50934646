/*
 * Response to adding a moments comment, carrying a Comment under RESULTDATA alongside the
 * inherited RESULT and RESULTDESC.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AddMomentsCommentBean extends BaseResponseBean {
	@JsonProperty("RESULTDATA")
	private Comment RESULTDATA;

	public Comment getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(Comment rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

}
