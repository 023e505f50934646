/*
 * Serializable record of one child with icon, name, id and a CHILD_PARENTS list of ChildContact
 * entries; it does not extend BaseResponseBean, so it carries no RESULT status.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildrenList implements Serializable {

	/**
	 * Fixed version id; changing it breaks reading earlier serialized forms.
	 */
	private static final long serialVersionUID = -191562417071182810L;
	@JsonProperty("CHILD_ICON")
	private String CHILD_ICON;
	@JsonProperty("CHILD_NAME")
	private String CHILD_NAME;
	@JsonProperty("CHILD_ID")
	private String CHILD_ID;
	/**
	 * ChildContact implements Serializable, which lets Java serialization write this list along
	 * with the child; null if the key is absent.
	 */
	@JsonProperty("CHILD_PARENTS")
	private ArrayList<ChildContact> CHILD_PARENTS;

	public ArrayList<ChildContact> getCHILD_PARENTS() {
		return CHILD_PARENTS;
	}

	public void setCHILD_PARENTS(ArrayList<ChildContact> cHILD_PARENTS) {
		CHILD_PARENTS = cHILD_PARENTS;
	}

	public String getCHILD_ID() {
		return CHILD_ID;
	}

	public void setCHILD_ID(String cHILD_ID) {
		CHILD_ID = cHILD_ID;
	}

	public String getCHILD_ICON() {
		return CHILD_ICON;
	}

	public void setCHILD_ICON(String cHILD_ICON) {
		CHILD_ICON = cHILD_ICON;
	}

	public String getCHILD_NAME() {
		return CHILD_NAME;
	}

	public void setCHILD_NAME(String cHILD_NAME) {
		CHILD_NAME = cHILD_NAME;
	}

}
