/*
 * Parses a paged list of exchange entries, each with an ID, TITLE, CONTENT and PIC list. Unlike
 * the homework detail replies, PAGENO, MAXPAGE and PAGESIZE sit at the top level of the JSON next
 * to RESULTDATA. RESULTDATA then wraps the entries under a LIST key.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**<br/>
 * 家园交流<br/>
 */
public class HomeworkInteractiveBean extends BaseResponseBean {

	/**
	 * These values are read from the top level, not from inside RESULTDATA. Moving them into
	 * ResultData would leave them null for replies shaped this way.
	 */
	@JsonProperty("PAGENO")
	private String PAGENO;
	
	@JsonProperty("MAXPAGE")
	private String MAXPAGE;
	
	@JsonProperty("PAGESIZE")
	private String PAGESIZE;
	
	public String getMAXPAGE() {
		return MAXPAGE;
	}

	public void setMAXPAGE(String mAXPAGE) {
		MAXPAGE = mAXPAGE;
	}

	public String getPAGENO() {
		return PAGENO;
	}

	public void setPAGENO(String pAGENO) {
		PAGENO = pAGENO;
	}

	public String getPAGESIZE() {
		return PAGESIZE;
	}

	public void setPAGESIZE(String pAGESIZE) {
		PAGESIZE = pAGESIZE;
	}

	@JsonProperty("RESULTDATA")
	private ResultData RESULTDATA;


	public ResultData getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ResultData rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

	public static class ResultData {
		@JsonProperty("LIST")
		private ArrayList<DataList> LIST;

		public ArrayList<DataList> getLIST() {
			return LIST;
		}

		public void setLIST(ArrayList<DataList> lIST) {
			LIST = lIST;
		}

		/**
		 * Serializable with a fixed serialVersionUID, so single entries or a list of them can be
		 * serialized. ResultData itself is not Serializable, so only the entries can travel in
		 * that form.
		 */
		public static class DataList implements Serializable {
			private static final long serialVersionUID = -7825824232675741122L;
			/** 主键*/
			@JsonProperty("ID")
			private String ID;
			/** 教学反馈标题 */
			@JsonProperty("TITLE")
			private String TITLE;
			/** 教学反馈内容 */
			@JsonProperty("CONTENT")
			private String CONTENT;
			/** 图片 */
			@JsonProperty("PIC")
			private ArrayList<String> PIC;

			public String getID() {
				return ID;
			}

			public void setID(String iD) {
				ID = iD;
			}

			public String getTITLE() {
				return TITLE;
			}

			public void setTITLE(String tITLE) {
				TITLE = tITLE;
			}

			public String getCONTENT() {
				return CONTENT;
			}

			public void setCONTENT(String cONTENT) {
				CONTENT = cONTENT;
			}

			public ArrayList<String> getPIC() {
				return PIC;
			}

			public void setPIC(ArrayList<String> pIC) {
				PIC = pIC;
			}
		}
	}
}
