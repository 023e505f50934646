/*
 * Holds one class-circle post as a Serializable bean that Jackson maps to and from JSON through
 * explicit upper-case @JsonProperty keys, together with its pictures, praise, comments, read and
 * unread lists and a check result. Scalar string fields carry @Column, with MOMENTS_ID as the
 * single @Primarykey field. Most of the list and nested-object fields carry no @Column. The nested
 * PicBean, CHECKBean, NoReaderList and ReaderList types implement Serializable, as Comment does,
 * so Java serialization of a whole post can reach every object it holds. Each accessor reads or
 * writes its field directly with no checks, so a key missing from the JSON leaves its field null,
 * or false for ISAll.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级圈实体类
 * 
 */
public class ClassMonmentsBean implements Serializable{

	/**
	 * Fixed stream version for Java serialization; changing it makes posts serialized under the
	 * old value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -191565417077782810L;

	@JsonProperty("MOMENTS_ID")
	@Column
	@Primarykey
	private String MOMENTS_ID;

	@JsonProperty("TITLE")
	@Column
	private String TITLE;

	@JsonProperty("TYPE")
	@Column
	private String TYPE;

	@JsonProperty("NAME")
	@Column
	private String NAME;

	@JsonProperty("TEACHER_ICON")
	@Column
	private String TEACHER_ICON;
	
	@JsonProperty("ISSYN")
	@Column
	private String ISSYN;
	
	public String getUPID() {
		return UPID;
	}

	public void setUPID(String uPID) {
		UPID = uPID;
	}
	/**
	 * The getter and setter sit above this field, but that has no effect on the mapping, which
	 * goes by the UPID key alone.
	 */
	@JsonProperty("UPID")
	@Column
	private String UPID;

	@JsonProperty("TEACHER_ID")
	@Column
	private String TEACHER_ID;

	@JsonProperty("TIME")
	@Column
	private String TIME;

	@JsonProperty("CONTENT")
	@Column
	private String CONTENT;

	@JsonProperty("PIC")
	private ArrayList<PicBean> PIC;

	/**
	 * List form of praise under the key PRAISE, kept apart from the PRAISEs string below; the JSON
	 * may fill either, both or neither, independently.
	 */
	@JsonProperty("PRAISE")
	private ArrayList<String> PRAISE;

	/**
	 * The key is the mixed-case PRAISEs, distinct from PRAISE; a payload sending PRAISES in all
	 * capitals would not reach this field.
	 */
	@JsonProperty("PRAISEs")
	@Column
	private String PRAISEs;

	/**
	 * Comments on the post; because this list holds Comment objects, Java serialization of the
	 * bean needs Comment to be Serializable, which it is.
	 */
	@JsonProperty("COMMENT")
	private ArrayList<Comment> COMMENT;

	@JsonProperty("TEACHER")
	@Column
	private String TEACHER;

	@JsonProperty("TEACHER_CLASS")
	@Column
	private String TEACHER_CLASS;
	
	/**
	 * Read from a JSON array of strings, for example ["a","b"] becomes a two-element list; the
	 * getter hands back this same list object.
	 */
	@JsonProperty("CHILD_ID")
	@Column
	private ArrayList<String> CHILD_ID;
	
	/**
	 * Each entry comes from a JSON object with READER, READERSEX and READERICON keys, the same
	 * keys READERLIST entries use, minus READTIME.
	 */
	@JsonProperty("NOTREADER")
	@Column
	private ArrayList<NoReaderList> NOTREADER;

	
	@JsonProperty("ISNOTICE")
	@Column
	private String ISNOTICE;
	
	@JsonProperty("AUTHORITY_STATUS")
	@Column
	private String AUTHORITY_STATUS;
	
	@JsonProperty("MV")
	@Column
	private String MV;
	
	@JsonProperty("CHECK")
	private CHECKBean CHECK;
	
	public String getMVID() {
		return MVID;
	}

	public void setMVID(String mVID) {
		MVID = mVID;
	}

	@JsonProperty("MVID")
	private String MVID;
	
	private boolean ISAll;
	
	public boolean isISAll() {
		return ISAll;
	}

	public void setISAll(boolean iSAll) {
		ISAll = iSAll;
	}


	/**
	 * Result object read from the CHECK key; STATUS and DESC each stay null when absent from the
	 * JSON.
	 */
	public static class CHECKBean implements Serializable{
		
		private static final long serialVersionUID = -191535417077722810L;

		@JsonProperty("STATUS")
		private String STATUS;
		

		public String getSTATUS() {
			return STATUS;
		}

		public void setSTATUS(String sTATUS) {
			STATUS = sTATUS;
		}

		public String getDESC() {
			return DESC;
		}

		public void setDESC(String dESC) {
			DESC = dESC;
		}

		@JsonProperty("DESC")
		private String DESC;
		
	}

	/**
	 * Serializable so it can sit inside NOTREADER when a post is serialized; it has no read time,
	 * which is what separates it from ReaderList.
	 */
	public static class NoReaderList implements Serializable{
		
		private static final long serialVersionUID = -191565417077212810L;

		@JsonProperty("READER")
		private String READER;
		
		@JsonProperty("READERSEX")
		private String READERSEX;
		
		@JsonProperty("READERICON")
		private String READERICON;

		public String getREADER() {
			return READER;
		}

		public void setREADER(String rEADER) {
			READER = rEADER;
		}

		public String getREADERSEX() {
			return READERSEX;
		}

		public void setREADERSEX(String rEADERSEX) {
			READERSEX = rEADERSEX;
		}

		public String getREADERICON() {
			return READERICON;
		}

		public void setREADERICON(String rEADERICON) {
			READERICON = rEADERICON;
		}
		
	}

	/**
	 * Declared between the nested types, but mapped like any other field through the READERLIST
	 * key.
	 */
	@JsonProperty("READERLIST")
	private ArrayList<ReaderList> READERLIST;
	

	/**
	 * Uses the same three keys as NoReaderList plus READTIME, which is declared at the end of the
	 * class; every value is kept as the JSON string, with no parsing.
	 */
	public static class ReaderList implements Serializable{
		
		private static final long serialVersionUID = -191565417027782810L;

		@JsonProperty("READER")
		private String READER;
		
		@JsonProperty("READERSEX")
		private String READERSEX;
		
		@JsonProperty("READERICON")
		private String READERICON;
		
		public String getREADERSEX() {
			return READERSEX;
		}

		public void setREADERSEX(String rEADERSEX) {
			READERSEX = rEADERSEX;
		}

		public String getREADERICON() {
			return READERICON;
		}

		public void setREADERICON(String rEADERICON) {
			READERICON = rEADERICON;
		}

		public String getREADER() {
			return READER;
		}

		public void setREADER(String rEADER) {
			READER = rEADER;
		}

		public String getREADTIME() {
			return READTIME;
		}

		public void setREADTIME(String rEADTIME) {
			READTIME = rEADTIME;
		}

		@JsonProperty("READTIME")
		private String READTIME;
		
		
	}
	
	@JsonProperty("TEACHERPRAISE")
	@Column
	private String TEACHERPRAISE;

	/**
	 * Returns the stored list itself, so a caller adding or removing entries changes this bean's
	 * list.
	 */
	public ArrayList<NoReaderList> getNOTREADER() {
		return NOTREADER;
	}

	public void setNOTREADER(ArrayList<NoReaderList> nOTREADER) {
		NOTREADER = nOTREADER;
	}

	public String getISSYN() {
		return ISSYN;
	}

	public void setISSYN(String iSSYN) {
		ISSYN = iSSYN;
	}

	public String getMV() {
		return MV;
	}

	public void setMV(String mV) {
		MV = mV;
	}

	
	public String getAUTHORITY_STATUS() {
		return AUTHORITY_STATUS;
	}

	public void setAUTHORITY_STATUS(String aUTHORITY_STATUS) {
		AUTHORITY_STATUS = aUTHORITY_STATUS;
	}


	public String getISNOTICE() {
		return ISNOTICE;
	}

	public void setISNOTICE(String iSNOTICE) {
		ISNOTICE = iSNOTICE;
	}

	public ArrayList<String> getCHILD_ID() {
		return CHILD_ID;
	}

	public void setCHILD_ID(ArrayList<String> cHILD_ID) {
		CHILD_ID = cHILD_ID;
	}
	
	public CHECKBean getCHECK() {
		return CHECK;
	}

	public void setCHECK(CHECKBean cHECK) {
		CHECK = cHECK;
	}

	// 获取图片地址的实体类
	public static class PicBean implements Serializable{
		
		private static final long serialVersionUID = -191535411077722810L;

		/**
		 * The JSON key URL fills the field named PIC, so the address travels as URL in JSON but as
		 * PIC in code; {"URL":"u","ID":"7"} gives getPIC() "u" and getPICID() "7".
		 */
		@JsonProperty("URL")
		private String PIC;

		@JsonProperty("ID")
		private String PICID;

		/**
		 * @return the pIC
		 */
		public String getPIC() {
			return PIC;
		}

		/**
		 * @param pIC
		 *            the pIC to set
		 */
		public void setPIC(String pIC) {
			PIC = pIC;
		}

		/**
		 * @return the pICID
		 */
		public String getPICID() {
			return PICID;
		}

		/**
		 * @param pICID
		 *            the pICID to set
		 */
		public void setPICID(String pICID) {
			PICID = pICID;
		}

	}

	public String getTEACHER_CLASS() {
		return TEACHER_CLASS;
	}

	public void setTEACHER_CLASS(String tEACHER_CLASS) {
		TEACHER_CLASS = tEACHER_CLASS;
	}

	public String getTEACHER() {
		return TEACHER;
	}

	public void setTEACHER(String tEACHER) {
		TEACHER = tEACHER;
	}

	public String getPRAISEs() {
		return PRAISEs;
	}

	public void setPRAISEs(String pRAISEs) {
		PRAISEs = pRAISEs;
	}

	public String getTEACHER_ID() {
		return TEACHER_ID;
	}

	public void setTEACHER_ID(String tEACHER_ID) {
		TEACHER_ID = tEACHER_ID;
	}

	/**
	 * @return the mOMENTS_ID
	 */
	public String getMOMENTS_ID() {
		return MOMENTS_ID;
	}

	/**
	 * @return the tITLE
	 */
	public String getTITLE() {
		return TITLE;
	}

	/**
	 * @param tITLE
	 *            the tITLE to set
	 */
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	/**
	 * @param mOMENTS_ID
	 *            the mOMENTS_ID to set
	 */
	public void setMOMENTS_ID(String mOMENTS_ID) {
		MOMENTS_ID = mOMENTS_ID;
	}

	/**
	 * @return the tYPE
	 */
	public String getTYPE() {
		return TYPE;
	}

	/**
	 * @param tYPE
	 *            the tYPE to set
	 */
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	/**
	 * @return the nAME
	 */
	public String getNAME() {
		return NAME;
	}

	/**
	 * @param nAME
	 *            the nAME to set
	 */
	public void setNAME(String nAME) {
		NAME = nAME;
	}

	/**
	 * @return the tEACHER_ICON
	 */
	public String getTEACHER_ICON() {
		return TEACHER_ICON;
	}

	/**
	 * @param tEACHER_ICON
	 *            the tEACHER_ICON to set
	 */
	public void setTEACHER_ICON(String tEACHER_ICON) {
		TEACHER_ICON = tEACHER_ICON;
	}

	/**
	 * @return the tIME
	 */
	public String getTIME() {
		return TIME;
	}

	/**
	 * @param tIME
	 *            the tIME to set
	 */
	public void setTIME(String tIME) {
		TIME = tIME;
	}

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
	 * @return the pIC
	 */
	public ArrayList<PicBean> getPIC() {
		// Null when the PIC key was absent from the JSON, so callers that iterate over it must
		// allow for that.
		return PIC;
	}

	/**
	 * @param pIC
	 *            the pIC to set
	 */
	public void setPIC(ArrayList<PicBean> pIC) {
		PIC = pIC;
	}

	/**
	 * @return the pRAISE
	 */
	public ArrayList<String> getPRAISE() {
		return PRAISE;
	}

	/**
	 * @param pRAISE
	 *            the pRAISE to set
	 */
	public void setPRAISE(ArrayList<String> pRAISE) {
		PRAISE = pRAISE;
	}

	/**
	 * @return the cOMMENT
	 */
	public ArrayList<Comment> getCOMMENT() {
		return COMMENT;
	}

	/**
	 * @param cOMMENT
	 *            the cOMMENT to set
	 */
	public void setCOMMENT(ArrayList<Comment> cOMMENT) {
		COMMENT = cOMMENT;
	}

	public String getTEACHERPRAISE() {
		return TEACHERPRAISE;
	}

	public void setTEACHERPRAISE(String tEACHERPRAISE) {
		TEACHERPRAISE = tEACHERPRAISE;
	}

	public ArrayList<ReaderList> getREADERLIST() {
		return READERLIST;
	}

	public void setREADERLIST(ArrayList<ReaderList> rEADERLIST) {
		READERLIST = rEADERLIST;
	}
	

}
