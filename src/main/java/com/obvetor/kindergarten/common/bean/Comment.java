package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.io.Serializable;

// 关于评论的bean
public class Comment implements Serializable {

	/**
	 * Comment is Serializable because ClassMonmentsBean keeps it in its COMMENT list. Changing
	 * this value breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = -191535437077782810L;

	@JsonProperty("FROMNAME")
	@Column
	private String FROMNAME;

	/**
	 * This is the primary key of the comment; MOMENTS_ID below is a separate field that is not a
	 * key.
	 */
	@JsonProperty("MOMENTSCOMMENT_ID")
	@Column
	@Primarykey
	private String MOMENTSCOMMENT_ID;

	@JsonProperty("FROMPEOPLEID")
	@Column
	private String FROMPEOPLEID;

	@JsonProperty("TOPEOPLEID")
	@Column
	private String TOPEOPLEID;

	@JsonProperty("MOMENTS_ID")
	@Column
	private String MOMENTS_ID;

	/**
	 * ISSELF arrives as a string rather than a boolean, so any check against it has to compare
	 * string content.
	 */
	@JsonProperty("ISSELF")
	@Column
	private String ISSELF;

	/**
	 * @return the fROMPEOPLEID
	 */
	public String getFROMPEOPLEID() {
		return FROMPEOPLEID;
	}

	/**
	 * @param fROMPEOPLEID
	 *            the fROMPEOPLEID to set
	 */
	public void setFROMPEOPLEID(String fROMPEOPLEID) {
		FROMPEOPLEID = fROMPEOPLEID;
	}

	/**
	 * @return the tOPEOPLEID
	 */
	public String getTOPEOPLEID() {
		return TOPEOPLEID;
	}

	/**
	 * @param tOPEOPLEID
	 *            the tOPEOPLEID to set
	 */
	public void setTOPEOPLEID(String tOPEOPLEID) {
		TOPEOPLEID = tOPEOPLEID;
	}

	/**
	 * @return the mOMENTS_ID
	 */
	public String getMOMENTS_ID() {
		return MOMENTS_ID;
	}

	/**
	 * @param mOMENTS_ID
	 *            the mOMENTS_ID to set
	 */
	public void setMOMENTS_ID(String mOMENTS_ID) {
		MOMENTS_ID = mOMENTS_ID;
	}

	/**
	 * @return the iSSELF
	 */
	public String getISSELF() {
		return ISSELF;
	}

	/**
	 * @param iSSELF
	 *            the iSSELF to set
	 */
	public void setISSELF(String iSSELF) {
		ISSELF = iSSELF;
	}

	/**
	 * Jackson binding does not depend on whether these fields are declared before or after the
	 * accessors.
	 */
	@JsonProperty("CONTENT")
	@Column
	private String CONTENT;

	@JsonProperty("FROMID")
	@Column
	private String FROMID;

	@JsonProperty("TOID")
	@Column
	private String TOID;

	@JsonProperty("TONAME")
	@Column
	private String TONAME;

	/**
	 * @return the cONTENT
	 */
	public String getCONTENT() {
		return CONTENT;
	}

	/**
	 * @param cONTENT
	 *            the cONTENT to set
	 */
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	/**
	 * @return the fROMID
	 */
	public String getFROMID() {
		return FROMID;
	}

	/**
	 * @param fROMID
	 *            the fROMID to set
	 */
	public void setFROMID(String fROMID) {
		FROMID = fROMID;
	}

	/**
	 * @return the fROMNAME
	 */
	public String getFROMNAME() {
		return FROMNAME;
	}

	/**
	 * @param fROMNAME
	 *            the fROMNAME to set
	 */
	public void setFROMNAME(String fROMNAME) {
		FROMNAME = fROMNAME;
	}

	/**
	 * @return the tOID
	 */
	public String getTOID() {
		return TOID;
	}

	/**
	 * @param tOID
	 *            the tOID to set
	 */
	public void setTOID(String tOID) {
		TOID = tOID;
	}

	/**
	 * @return the tONAME
	 */
	public String getTONAME() {
		return TONAME;
	}

	/**
	 * @param tONAME
	 *            the tONAME to set
	 */
	public void setTONAME(String tONAME) {
		TONAME = tONAME;
	}

	public String getMOMENTSCOMMENT_ID() {
		return MOMENTSCOMMENT_ID;
	}

	public void setMOMENTSCOMMENT_ID(String mOMENTSCOMMENT_ID) {
		MOMENTSCOMMENT_ID = mOMENTSCOMMENT_ID;
	}

}
