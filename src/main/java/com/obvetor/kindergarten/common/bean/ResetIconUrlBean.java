package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of resetIcon.do (changing the teacher's avatar): RESULT ("OK", "ERR", "NOLOGIN") and the
 * new avatar's URL.
 */
public class ResetIconUrlBean extends BaseResponseBean {
	// 新头像地址
	@JsonProperty("URL")
	private String URL;

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
