/*
 * Row type for a local table, with each field stored as a column through the project's Column
 * annotation. Times appear both as strings and as Long values: CARDTIME with CARDTIME_LONG, and
 * TIME with TIME_LONG.
 */
package com.obvetor.kindergarten.common.bean;

import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.io.Serializable;

public class SinginListBean implements Serializable {
	@Column
	private String CARDTIME;
	@Column
	private String IDENTITY;
	@Column
	private String CLASSID;
	@Column
	private Long CARDTIME_LONG;
	@Column
	private String TIME;
	/**
	 * TIME_LONG is the primary key, so rows are keyed by this value alone, not by CHILDRENID or
	 * CLASSID. Because it is a boxed Long, it can be null, as can CARDTIME_LONG, unlike a
	 * primitive column.
	 */
	@Column
	@Primarykey
	private Long TIME_LONG;

	@Column
	private String CHILDRENID;
	public String getCHILDRENID() {
		return CHILDRENID;
	}

	public void setCHILDRENID(String CHILDRENID) {
		this.CHILDRENID = CHILDRENID;
	}

	public Long getTIME_LONG() {
		return TIME_LONG;
	}

	public void setTIME_LONG(Long TIME_LONG) {
		this.TIME_LONG = TIME_LONG;
	}

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String TIME) {
		this.TIME = TIME;
	}

	public Long getCARDTIME_LONG() {
		return CARDTIME_LONG;
	}

	public void setCARDTIME_LONG(Long CARDTIME_LONG) {
		this.CARDTIME_LONG = CARDTIME_LONG;
	}

	public String getCARDTIME() {
		return CARDTIME;
	}

	public void setCARDTIME(String CARDTIME) {
		this.CARDTIME = CARDTIME;
	}

	public String getIDENTITY() {
		return IDENTITY;
	}

	public void setIDENTITY(String IDENTITY) {
		this.IDENTITY = IDENTITY;
	}

	public String getCLASSID() {
		return CLASSID;
	}

	public void setCLASSID(String CLASSID) {
		this.CLASSID = CLASSID;
	}

}
