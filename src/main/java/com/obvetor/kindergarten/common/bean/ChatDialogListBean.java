/*
 * Response carrying the chat dialog list under RESULTDATA. Each ChatDialogList entry holds one
 * dialog's id, unread count, last message, timestamp, uid, relation, child name and image, and
 * teacher id. Its fields also carry @Column, with DIALOGID as @Primarykey, and the entry is
 * Serializable with a fixed serialVersionUID.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatDialogListBean extends BaseResponseBean {

	/**
	 * The field name differs from the JSON key; this annotation, not the accessor names
	 * getChatDialogList and setCharDialogList, ties the list to RESULTDATA.
	 */
	@JsonProperty("RESULTDATA")
	private ArrayList<ChatDialogList> ChatDialogList;

	public ArrayList<ChatDialogList> getChatDialogList() {
		return ChatDialogList;
	}

	public void setCharDialogList(ArrayList<ChatDialogList> chatDialogList) {
		ChatDialogList = chatDialogList;
	}

	public static class ChatDialogList implements Serializable {

		/**
		 * Fixed, so serialized entries stay readable after compatible edits to this class;
		 * changing it makes earlier serialized forms fail to load.
		 */
		private static final long serialVersionUID = -191535437022282810L;

		@JsonProperty("DIALOGID")
		@Primarykey
		@Column
		private String DIALOGID;
		/**
		 * Held as a string, so a count needs parsing, with null or non-numeric text handled,
		 * before any arithmetic.
		 */
		@JsonProperty("NUMNEWMSG")
		@Column
		private String NUMNEWMSG;// 未读消息数量
		@JsonProperty("RELATION")
		@Column
		private String RELATION;
		@JsonProperty("CHILDRENIMG")
		@Column
		private String CHILDRENIMG;
		/**
		 * Primitive long, so a missing TIMESTAMP leaves 0 rather than null.
		 */
		@JsonProperty("TIMESTAMP")
		@Column
		private long TIMESTAMP;
		@JsonProperty("UID")
		@Column
		private String UID;
		@JsonProperty("LASTMSG")
		@Column
		private String LASTMSG;
		@JsonProperty("CHILDRENNAME")
		@Column
		private String CHILDRENNAME;
		@JsonProperty("TEACHER_ID")
		@Column
		private String TEACHER_ID;

		public String getCHILDRENNAME() {
			return CHILDRENNAME;
		}

		public void setCHILDRENNAME(String cHILDRENNAME) {
			CHILDRENNAME = cHILDRENNAME;
		}

		public String getDIALOGID() {
			return DIALOGID;
		}

		public void setDIALOGID(String dIALOGID) {
			DIALOGID = dIALOGID;
		}

		public String getLASTMSG() {
			return LASTMSG;
		}

		public void setLASTMSG(String lASTMSG) {
			LASTMSG = lASTMSG;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String uID) {
			UID = uID;
		}

		public String getRELATION() {
			return RELATION;
		}

		public void setRELATION(String rELATION) {
			RELATION = rELATION;
		}

		public long getTIMESTAMP() {
			return TIMESTAMP;
		}

		public void setTIMESTAMP(long tIMESTAMP) {
			TIMESTAMP = tIMESTAMP;
		}

		public String getCHILDRENIMG() {
			return CHILDRENIMG;
		}

		public void setCHILDRENIMG(String cHILDRENIMG) {
			CHILDRENIMG = cHILDRENIMG;
		}

		public String getNUMNEWMSG() {
			return NUMNEWMSG;
		}

		public void setNUMNEWMSG(String nUMNEWMSG) {
			NUMNEWMSG = nUMNEWMSG;
		}

		public String getTEACHER_ID() {
			return TEACHER_ID;
		}

		public void setTEACHER_ID(String tEACHER_ID) {
			TEACHER_ID = tEACHER_ID;
		}

	}
}
