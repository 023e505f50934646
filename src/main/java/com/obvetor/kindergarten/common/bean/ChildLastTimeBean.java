/*
 * Pairs a child id, the @Primarykey column, with a LASTTIME string; it has no JSON annotations and
 * no base class.
 */
package com.obvetor.kindergarten.common.bean;

import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

public class ChildLastTimeBean {

	@Column
	@Primarykey
	private String CHILDRENID;
	@Column
	private String LASTTIME;

	public String getCHILDRENID() {
		return CHILDRENID;
	}

	public void setCHILDRENID(String cHILDRENID) {
		CHILDRENID = cHILDRENID;
	}

	public String getLASTTIME() {
		return LASTTIME;
	}

	public void setLASTTIME(String lASTTIME) {
		LASTTIME = lASTTIME;
	}

}
