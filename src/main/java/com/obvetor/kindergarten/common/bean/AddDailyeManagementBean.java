/*
 * Response of the daily-management request: besides the RESULT and RESULTDESC status inherited
 * from BaseResponseBean, it carries three lists of children under the keys CHILDRENHADMARK,
 * RESULTDATA and HADPRINTCARD. Each list uses its own nested class, but all three classes declare
 * the same four string keys (IMAGE, CHILDRENNAME, CSNUMBER and CHILDRENID), so code reading any
 * list sees the same shape of record.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 日常管理接口返回的数据
 */
public class AddDailyeManagementBean extends BaseResponseBean {

	/**
	 * Children listed under CHILDRENHADMARK; the field has no initializer, so it stays null when
	 * the response omits the key, and callers must check before iterating.
	 */
	@JsonProperty("CHILDRENHADMARK")
	private ArrayList<AddDailyManagementChildrenHadMark> CHILDRENHADMARK;
	/**
	 * Children under RESULTDATA, with the same four fields as the other lists; null when the key
	 * is absent.
	 */
	@JsonProperty("RESULTDATA")
	private ArrayList<AddDailyManagementResultData> RESULTDATA;
	/**
	 * Children under HADPRINTCARD; null when the key is absent.
	 */
	@JsonProperty("HADPRINTCARD")
	private ArrayList<AddDailyManagementHadPrintCard> HADPRINTCARD;

	public ArrayList<AddDailyManagementChildrenHadMark> getCHILDRENHADMARK() {
		return CHILDRENHADMARK;
	}

	public void setCHILDRENHADMARK(ArrayList<AddDailyManagementChildrenHadMark> cHILDRENHADMARK) {
		CHILDRENHADMARK = cHILDRENHADMARK;
	}

	public ArrayList<AddDailyManagementResultData> getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ArrayList<AddDailyManagementResultData> rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

	public ArrayList<AddDailyManagementHadPrintCard> getHADPRINTCARD() {
		return HADPRINTCARD;
	}

	public void setHADPRINTCARD(ArrayList<AddDailyManagementHadPrintCard> hADPRINTCARD) {
		HADPRINTCARD = hADPRINTCARD;
	}

	/**
	 * Static nested, so Jackson can create entries without an enclosing AddDailyeManagementBean; a
	 * non-static inner class could not be built during deserialization.
	 */
	public static class AddDailyManagementChildrenHadMark {
		@JsonProperty("IMAGE")
		private String IMAGE;
		@JsonProperty("CHILDRENNAME")
		private String CHILDRENNAME;
		@JsonProperty("CSNUMBER")
		private String CSNUMBER;
		@JsonProperty("CHILDRENID")
		private String CHILDRENID;

		public String getCSNUMBER() {
			return CSNUMBER;
		}

		public void setCSNUMBER(String cSNUMBER) {
			CSNUMBER = cSNUMBER;
		}

		public String getCHILDRENID() {
			return CHILDRENID;
		}

		public void setCHILDRENID(String cHILDRENID) {
			CHILDRENID = cHILDRENID;
		}

		public String getCHILDRENNAME() {
			return CHILDRENNAME;
		}

		public void setCHILDRENNAME(String cHILDRENNAME) {
			CHILDRENNAME = cHILDRENNAME;
		}

		public String getIMAGE() {
			return IMAGE;
		}

		public void setIMAGE(String iMAGE) {
			IMAGE = iMAGE;
		}
	}

	/**
	 * Same keys as AddDailyManagementChildrenHadMark in a different declaration order; JSON
	 * binding goes by key name, so the order has no effect.
	 */
	public static class AddDailyManagementResultData {
		@JsonProperty("IMAGE")
		private String IMAGE;
		@JsonProperty("CSNUMBER")
		private String CSNUMBER;
		@JsonProperty("CHILDRENNAME")
		private String CHILDRENNAME;
		@JsonProperty("CHILDRENID")
		private String CHILDRENID;

		public String getCSNUMBER() {
			return CSNUMBER;
		}

		public void setCSNUMBER(String cSNUMBER) {
			CSNUMBER = cSNUMBER;
		}

		public String getCHILDRENID() {
			return CHILDRENID;
		}

		public void setCHILDRENID(String cHILDRENID) {
			CHILDRENID = cHILDRENID;
		}

		public String getCHILDRENNAME() {
			return CHILDRENNAME;
		}

		public void setCHILDRENNAME(String cHILDRENNAME) {
			CHILDRENNAME = cHILDRENNAME;
		}

		public String getIMAGE() {
			return IMAGE;
		}

		public void setIMAGE(String iMAGE) {
			IMAGE = iMAGE;
		}

	}

	/**
	 * Third copy of the four-field child record, used in this file only for the HADPRINTCARD list.
	 */
	public static class AddDailyManagementHadPrintCard {
		@JsonProperty("IMAGE")
		private String IMAGE;
		@JsonProperty("CHILDRENNAME")
		private String CHILDRENNAME;
		@JsonProperty("CSNUMBER")
		private String CSNUMBER;
		@JsonProperty("CHILDRENID")
		private String CHILDRENID;

		public String getCSNUMBER() {
			return CSNUMBER;
		}

		public void setCSNUMBER(String cSNUMBER) {
			CSNUMBER = cSNUMBER;
		}

		public String getCHILDRENID() {
			return CHILDRENID;
		}

		public void setCHILDRENID(String cHILDRENID) {
			CHILDRENID = cHILDRENID;
		}

		public String getCHILDRENNAME() {
			return CHILDRENNAME;
		}

		public void setCHILDRENNAME(String cHILDRENNAME) {
			CHILDRENNAME = cHILDRENNAME;
		}

		public String getIMAGE() {
			return IMAGE;
		}

		public void setIMAGE(String iMAGE) {
			IMAGE = iMAGE;
		}

	}
}
