/*
 * Response to adding a homework comment: the inherited RESULT and RESULTDESC give the status, and
 * RESULTDATA holds the returned HomeworkComment.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 添加作业评点后返回的数据,带上该评点的数据
 */
public class AddChildrenHomeworkCommentBean extends BaseResponseBean {

	@JsonProperty("RESULTDATA")
	private HomeworkComment RESULTDATA;

	public HomeworkComment getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(HomeworkComment rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

}
