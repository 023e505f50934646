/*
 * Holds only the TYPE string of a push message, bound by Jackson, and is Serializable under a
 * fixed serialVersionUID.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class JpushTypeBean implements Serializable {
	private static final long serialVersionUID = -191565417272282630L;
	@JsonProperty("TYPE")
	private String TYPE;

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String TYPE) {
		this.TYPE = TYPE;
	}

}
