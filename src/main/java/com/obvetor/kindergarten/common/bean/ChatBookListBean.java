/*
 * Response with a list of chat contacts under RESULTDATA; each ChatBookList entry holds a parent's
 * name, head image and relation, the children's names as one string, and an ID. The entry fields
 * also carry @Column, with ID as the @Primarykey.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.util.ArrayList;

public class ChatBookListBean extends BaseResponseBean {

	@JsonProperty("RESULTDATA")
	private ArrayList<ChatBookList> RESULTDATA;

	public ArrayList<ChatBookList> getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ArrayList<ChatBookList> rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

	/**
	 * Static nested, so Jackson can create entries on its own; unlike the dialog list entries, it
	 * does not implement Serializable.
	 */
	public static class ChatBookList {

		@JsonProperty("RELATION")
		@Column
		private String RELATION;
		@JsonProperty("HEADIMAGE")
		@Column
		private String HEADIMAGE;
		@JsonProperty("PARENTNAME")
		@Column
		private String PARENTNAME;
		@JsonProperty("CHILDRENNAMES")
		@Column
		private String CHILDRENNAMES;
		@JsonProperty("ID")
		@Primarykey
		@Column
		private String ID;

		public String getPARENTNAME() {
			return PARENTNAME;
		}

		public void setPARENTNAME(String pARENTNAME) {
			PARENTNAME = pARENTNAME;
		}

		public String getHEADIMAGE() {
			return HEADIMAGE;
		}

		public void setHEADIMAGE(String hEADIMAGE) {
			HEADIMAGE = hEADIMAGE;
		}

		public String getRELATION() {
			return RELATION;
		}

		public void setRELATION(String rELATION) {
			RELATION = rELATION;
		}

		public String getCHILDRENNAMES() {
			return CHILDRENNAMES;
		}

		public void setCHILDRENNAMES(String cHILDRENNAMES) {
			CHILDRENNAMES = cHILDRENNAMES;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

	}
}
