/*
 * Response holding per-class records under RESULTDATA together with the class team id and name.
 * Each record keeps its counts as strings and TIME as a long, and every record field carries the
 * common.db @Column annotation, with KEY marked @Primarykey.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable covers only the fields declared here and in RESULTDATA; RESULT and RESULTDESC come
 * from the non-serializable BaseResponseBean, so they are not written and are null after reading
 * back.
 */
public class ChangePrintcardRecordBean extends BaseResponseBean implements Serializable {

	@JsonProperty("CLASSTEAMNAME")
	private String CLASSTEAMNAME;
	@JsonProperty("CLASSTEAMID")
	private String CLASSTEAMID;
	@JsonProperty("RESULTDATA")
	private ArrayList<RESULTDATA> RESULTDATA;

	public String getCLASSTEAMID() {
		return CLASSTEAMID;
	}

	public void setCLASSTEAMID(String cLASSTEAMID) {
		CLASSTEAMID = cLASSTEAMID;
	}

	public String getCLASSTEAMNAME() {
		return CLASSTEAMNAME;
	}

	public void setCLASSTEAMNAME(String cLASSTEAMNAME) {
		CLASSTEAMNAME = cLASSTEAMNAME;
	}

	public ArrayList<RESULTDATA> getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ArrayList<RESULTDATA> rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

	/**
	 * The nested type shares its name with the list field; in ArrayList<RESULTDATA> the name
	 * resolves to this class.
	 */
	public static class RESULTDATA implements Serializable {

		@Column
		@Primarykey
		private String KEY;
		@Column
		private String CLASSID;
		@Column
		private String TEACHER_ID;
		@JsonProperty("CHILDRENORIGINAL")
		@Column
		private String CHILDRENORIGINAL;
		@JsonProperty("NOTLEAVECOUNT")
		@Column
		private String NOTLEAVECOUNT;
		@JsonProperty("ORIGINALCOUNT")
		@Column
		private String ORIGINALCOUNT;
		/**
		 * Primitive long, so a record without TIME holds 0 rather than null.
		 */
		@JsonProperty("TIME")
		@Column
		private long TIME;

		public String getCLASSID() {
			return CLASSID;
		}

		public void setCLASSID(String cLASSID) {
			CLASSID = cLASSID;
		}

		public String getKEY() {
			return KEY;
		}

		public void setKEY(String kEY) {
			KEY = kEY;
		}

		public String getTEACHER_ID() {
			return TEACHER_ID;
		}

		public void setTEACHER_ID(String tEACHER_ID) {
			TEACHER_ID = tEACHER_ID;
		}

		public String getCHILDRENORIGINAL() {
			return CHILDRENORIGINAL;
		}

		public void setCHILDRENORIGINAL(String cHILDRENORIGINAL) {
			CHILDRENORIGINAL = cHILDRENORIGINAL;
		}

		public String getNOTLEAVECOUNT() {
			return NOTLEAVECOUNT;
		}

		public void setNOTLEAVECOUNT(String nOTLEAVECOUNT) {
			NOTLEAVECOUNT = nOTLEAVECOUNT;
		}

		public String getORIGINALCOUNT() {
			return ORIGINALCOUNT;
		}

		public void setORIGINALCOUNT(String oRIGINALCOUNT) {
			ORIGINALCOUNT = oRIGINALCOUNT;
		}

		public long getTIME() {
			return TIME;
		}

		public void setTIME(long tIME) {
			TIME = tIME;
		}

	}

}
