package com.obvetor.kindergarten.common.bean;

import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

/**
 * A local file the app keeps track of so the cache clean-up can delete it later; stored in the
 * ResourceManageBean table, no JSON mapping. PICPATH (the file's path) is the primary key. TIME is
 * when the row was written, as DateUtil.getCurrentTime text, which sorts in time order so rows
 * can be selected with "TIME <= ?" against DateUtil.getDateBeforeMinute.
 */
public class ResourceManageBean {
	@Primarykey
	@Column
	private String PICPATH;
	@Column
	private String TIME;
	@Column
	private String STATUS;

	public String getPICPATH() {
		return PICPATH;
	}

	public void setPICPATH(String PICPATH) {
		this.PICPATH = PICPATH;
	}

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String TIME) {
		this.TIME = TIME;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}
}
