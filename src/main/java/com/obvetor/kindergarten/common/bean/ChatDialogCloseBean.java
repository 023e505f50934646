/*
 * Response listing dialogs under RESULTDATA; each ChatDialogClose entry pairs a dialog ID with an
 * ISCLOSE value kept as a string.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ChatDialogCloseBean extends BaseResponseBean {

	@JsonProperty("RESULTDATA")
	private ArrayList<ChatDialogClose> RESULTDATA;

	public ArrayList<ChatDialogClose> getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ArrayList<ChatDialogClose> rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

	public static class ChatDialogClose {

		/**
		 * ISCLOSE is text, not a boolean, so callers compare its string value rather than testing
		 * it as a flag.
		 */
		@JsonProperty("ISCLOSE")
		private String ISCLOSE;
		@JsonProperty("ID")
		private String ID;

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getISCLOSE() {
			return ISCLOSE;
		}

		public void setISCLOSE(String iSCLOSE) {
			ISCLOSE = iSCLOSE;
		}

	}

}
