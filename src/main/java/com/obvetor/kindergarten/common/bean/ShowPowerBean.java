package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One entry of SHOWPOWERDATA in the login and power model answers: a feature tab's KEY (e.g.
 * "NOTIFICATION", "BUS", "KINDERGARTEN") and whether it is shown (VALUE "true"/"FALSE"). It is
 * stored inside the Java-serialized LoginBean, so serialVersionUID must stay unchanged.
 */
public class ShowPowerBean implements Serializable {
	private static final long serialVersionUID = -191565417072282870L;

	@JsonProperty("KEY")
	private String KEY;
	@JsonProperty("VALUE")
	private String VALUE;

	public String getKEY() {
		return KEY;
	}

	public void setKEY(String KEY) {
		this.KEY = KEY;
	}

	public String getVALUE() {
		return VALUE;
	}

	public void setVALUE(String VALUE) {
		this.VALUE = VALUE;
	}
}
