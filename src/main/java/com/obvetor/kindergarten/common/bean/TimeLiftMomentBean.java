/*
 * A response whose RESULTDATA list holds moments. Each moment has a teacher's id, a moment id, a
 * time, text content, and picture and video address strings. The shape is the same as the entries
 * in TimeLiftAlbumBean, plus TEACHERID, and the moment id uses the same TIMELIFTMOMENTID key.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class TimeLiftMomentBean extends BaseResponseBean {
	@JsonProperty("RESULTDATA")
	private ArrayList<TimeLiftMoment>  RESULTDATA;

	public ArrayList<TimeLiftMoment> getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ArrayList<TimeLiftMoment> RESULTDATA) {
		this.RESULTDATA = RESULTDATA;
	}

	/**
	 * The class is static and nested, so Jackson builds each list element without an outer
	 * TimeLiftMomentBean instance.
	 */
	public static class TimeLiftMoment {
		//老师ID
		@JsonProperty("TEACHERID")
		private String TEACHERID;
		//刻录ID
		@JsonProperty("TIMELIFTMOMENTID")
		private String TIMELIFTMOMENTID;
		//时间
		@JsonProperty("TIME")
		private String TIME;
		//刻录内容
		@JsonProperty("CONTENT")
		private String CONTENT;
		//刻录图片地址
		@JsonProperty("PICS")
		private String PICS;
		//刻录视频地址
		@JsonProperty("MV")
		private String MV;

		public String getTEACHERID() {
			return TEACHERID;
		}

		public void setTEACHERID(String TEACHERID) {
			this.TEACHERID = TEACHERID;
		}

		public String getTIMELIFTMOMENTID() {
			return TIMELIFTMOMENTID;
		}

		public void setTIMELIFTMOMENTID(String TIMELIFTMOMENTID) {
			this.TIMELIFTMOMENTID = TIMELIFTMOMENTID;
		}

		public String getTIME() {
			return TIME;
		}

		public void setTIME(String TIME) {
			this.TIME = TIME;
		}

		public String getCONTENT() {
			return CONTENT;
		}

		public void setCONTENT(String CONTENT) {
			this.CONTENT = CONTENT;
		}

		public String getPICS() {
			return PICS;
		}

		public void setPICS(String PICS) {
			this.PICS = PICS;
		}

		public String getMV() {
			return MV;
		}

		/**
		 * PICS and MV are single strings. How several addresses would be packed into one string is
		 * not decided by this class.
		 */
		public void setMV(String MV) {
			this.MV = MV;
		}
	}

}
