/*
 * Row type for a local table of picture saves. KEY is the primary key, and the result, path and
 * time columns are declared through the project's Column and Primarykey annotations.
 */
package com.obvetor.kindergarten.common.bean;

import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

public class SavePictureBean {
	@Primarykey
	@Column
	private String KEY;
	/**
	 * 0 失败， 1成功
	 */
	@Column
	private int RESULT;
	@Column
	private String PATH;
	@Column
	private String TIME;

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String TIME) {
		this.TIME = TIME;
	}

	public String getPATH() {
		return PATH;
	}

	public void setPATH(String PATH) {
		this.PATH = PATH;
	}

	public String getKEY() {
		return KEY;
	}

	public void setKEY(String KEY) {
		this.KEY = KEY;
	}

	public int getRESULT() {
		return RESULT;
	}

	/**
	 * RESULT is a primitive int, so a new bean reads 0 (failure) until setRESULT(1) marks success.
	 */
	public void setRESULT(int RESULT) {
		this.RESULT = RESULT;
	}
}
