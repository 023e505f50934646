/*
 * Response bean that adds a single CHILDREN_LIST list of ChildrenList entries to
 * BaseResponseBean's fields, read and written directly through its getter and setter.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 获取班级下档案信息
 */
public class GetChildArchivesBean extends BaseResponseBean {

	@JsonProperty("CHILDREN_LIST")
	private ArrayList<ChildrenList> CHILDREN_LIST;

	public ArrayList<ChildrenList> getCHILDREN_LIST() {
		return CHILDREN_LIST;
	}

	public void setCHILDREN_LIST(ArrayList<ChildrenList> cHILDREN_LIST) {
		CHILDREN_LIST = cHILDREN_LIST;
	}

}
