/*
 * Carries one push message payload as twelve String fields, each bound by Jackson to the
 * upper-case JSON key written above it. It does no checking or conversion: fields start null, and
 * the accessors read and write them directly. Unlike JpushTypeBean, it does not implement
 * Serializable.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class JpushMessageBean {
	@JsonProperty("ID")
	private String ID;
	@JsonProperty("CHILDRENNAME")
	private String CHILDRENNAME;
	@JsonProperty("IMAGE")
	private String IMAGE;
	/**
	 * The JSON key must match the annotation character for character, including the spelling
	 * ATTENTETRPE. Renaming the Java field is harmless, but changing the key string breaks the
	 * binding.
	 */
	@JsonProperty("ATTENTETRPE")
	private String ATTENTETRPE;
	/**
	 * Leave start and end are each split into a date field and a separate type field, all four
	 * kept as text, so pairing a date with its type is left to the caller.
	 */
	@JsonProperty("LEAVESTARTDATE")
	private String LEAVESTARTDATE;
	@JsonProperty("LEAVESTARTTYPE")
	private String LEAVESTARTTYPE;
	@JsonProperty("LEAVEENDTYPE")
	private String LEAVEENDTYPE;
	@JsonProperty("LEAVEENDDATE")
	private String LEAVEENDDATE;
	@JsonProperty("REASON")
	private String REASON;
	@JsonProperty("CONTENT")
	private String CONTENT;
	/**
	 * TIME is stored as raw text with no parsing or format check.
	 */
	@JsonProperty("TIME")
	private String TIME;
	/**
	 * COUNTRECIVER follows the key's spelling, and the count arrives as a string rather than a
	 * number.
	 */
	@JsonProperty("COUNTRECIVER")
	private String COUNTRECIVER;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getCHILDRENNAME() {
		return CHILDRENNAME;
	}

	public void setCHILDRENNAME(String CHILDRENNAME) {
		this.CHILDRENNAME = CHILDRENNAME;
	}

	public String getIMAGE() {
		return IMAGE;
	}

	public void setIMAGE(String IMAGE) {
		this.IMAGE = IMAGE;
	}

	public String getATTENTETRPE() {
		return ATTENTETRPE;
	}

	public void setATTENTETRPE(String ATTENTETRPE) {
		this.ATTENTETRPE = ATTENTETRPE;
	}

	public String getLEAVESTARTDATE() {
		return LEAVESTARTDATE;
	}

	public void setLEAVESTARTDATE(String LEAVESTARTDATE) {
		this.LEAVESTARTDATE = LEAVESTARTDATE;
	}

	public String getLEAVESTARTTYPE() {
		return LEAVESTARTTYPE;
	}

	public void setLEAVESTARTTYPE(String LEAVESTARTTYPE) {
		this.LEAVESTARTTYPE = LEAVESTARTTYPE;
	}

	public String getLEAVEENDDATE() {
		return LEAVEENDDATE;
	}

	public void setLEAVEENDDATE(String LEAVEENDDATE) {
		this.LEAVEENDDATE = LEAVEENDDATE;
	}

	public String getLEAVEENDTYPE() {
		return LEAVEENDTYPE;
	}

	public void setLEAVEENDTYPE(String LEAVEENDTYPE) {
		this.LEAVEENDTYPE = LEAVEENDTYPE;
	}

	public String getREASON() {
		return REASON;
	}

	public void setREASON(String REASON) {
		this.REASON = REASON;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String CONTENT) {
		this.CONTENT = CONTENT;
	}

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String TIME) {
		this.TIME = TIME;
	}

	public String getCOUNTRECIVER() {
		return COUNTRECIVER;
	}

	public void setCOUNTRECIVER(String COUNTRECIVER) {
		this.COUNTRECIVER = COUNTRECIVER;
	}
}
