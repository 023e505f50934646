/*
 * Represents one chat message as seven annotated fields, with MESSAGE_TIME as a long and the only
 * Primarykey field, and is Serializable under serialVersionUID 1L. It can be built empty and
 * filled through the setters, or filled in one step through the seven-argument constructor.
 */
package com.obvetor.kindergarten.common.bean;

import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.io.Serializable;

public class MessageInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@Column
	private String CLIENTID;
	@Column
	private String MESSAGE;
	@Column
	private String MESSAGE_TYPE;
	@Column
	private String VOICETIME;
	/**
	 * The key is a long time value, not a string, so two messages with the same MESSAGE_TIME would
	 * carry the same key value.
	 */
	@Column
	@Primarykey
	private long MESSAGE_TIME;
	@Column
	private String DIALOGID;
	@Column

	private String STATE;

	/**
	 * The parameter order, DIALOGID first and STATE last, differs from the field declaration
	 * order, so positional calls must follow this signature; passing a client id first, for
	 * example, would store it as DIALOGID.
	 */
	public MessageInfoBean(String dIALOGID, String cLIENTID, String mESSAGE, String mESSAGE_TYPE, String vOICETIME,
			long mESSAGE_TIME, String STATE) {
		super();
		DIALOGID = dIALOGID;
		CLIENTID = cLIENTID;
		MESSAGE = mESSAGE;
		MESSAGE_TYPE = mESSAGE_TYPE;
		VOICETIME = vOICETIME;
		MESSAGE_TIME = mESSAGE_TIME;
		this.STATE = STATE;
	}

	/**
	 * Leaves every string null and MESSAGE_TIME at 0.
	 */
	public MessageInfoBean() {
		super();
	}

	public String getSTATE() {
		return STATE;
	}

	public void setSTATE(String STATE) {
		this.STATE = STATE;
	}

	public String getDIALOGID() {
		return DIALOGID;
	}

	public void setDIALOGID(String dIALOGID) {
		DIALOGID = dIALOGID;
	}

	public long getMESSAGE_TIME() {
		return MESSAGE_TIME;
	}

	public void setMESSAGE_TIME(long mESSAGE_TIME) {
		MESSAGE_TIME = mESSAGE_TIME;
	}

	public String getVOICETIME() {
		return VOICETIME;
	}

	public void setVOICETIME(String vOICETIME) {
		VOICETIME = vOICETIME;
	}

	public String getMESSAGE_TYPE() {
		return MESSAGE_TYPE;
	}

	public void setMESSAGE_TYPE(String mESSAGE_TYPE) {
		MESSAGE_TYPE = mESSAGE_TYPE;
	}

	public String getCLIENTID() {
		return CLIENTID;
	}

	public void setCLIENTID(String cLIENTID) {
		CLIENTID = cLIENTID;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}

}
