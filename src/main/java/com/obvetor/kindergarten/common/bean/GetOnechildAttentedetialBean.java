/*
 * Maps a response whose RESULTDATA object carries two string lists, one read from the LEAVA key
 * and one from the ATTENDANCE key.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GetOnechildAttentedetialBean extends BaseResponseBean {
	@JsonProperty("RESULTDATA")
	private ChildAttentedetial RESULTDATA;

	public ChildAttentedetial getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ChildAttentedetial rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

	public static class ChildAttentedetial {
		/**
		 * The key read here is LEAVA while the field and accessors are named LEAVE; Jackson uses
		 * the annotation, so renaming the field does not change which key is read.
		 */
		@JsonProperty("LEAVA")
		private ArrayList<String> LEAVE;

		public ArrayList<String> getLEAVE() {
			return LEAVE;
		}

		public void setLEAVE(ArrayList<String> lEAVE) {
			LEAVE = lEAVE;
		}

		public ArrayList<String> getATTENDANCE() {
			return ATTENDANCE;
		}

		public void setATTENDANCE(ArrayList<String> aTTENDANCE) {
			ATTENDANCE = aTTENDANCE;
		}

		@JsonProperty("ATTENDANCE")
		private ArrayList<String> ATTENDANCE;
	}
}
