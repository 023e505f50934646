/*
 * A response whose RESULTDATA is a list of album entries, read by Jackson from upper-case keys.
 * Each entry has an id, a date, text content, a picture address string and a video address string.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 时光相册
 */
public class TimeLiftAlbumBean extends BaseResponseBean {
	//时光相册对象
	@JsonProperty("RESULTDATA")
	private ArrayList<TimeLiftAlbum> RESULTDATA;

	/**
	 * Returns the list as parsed, or null if the response had no RESULTDATA key.
	 */
	public ArrayList<TimeLiftAlbum> getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ArrayList<TimeLiftAlbum> RESULTDATA) {
		this.RESULTDATA = RESULTDATA;
	}

	/**
	 * The class is static, so Jackson can create entries without an outer instance. Its fields
	 * match TimeLiftMomentBean.TimeLiftMoment, except that there is no TEACHERID here.
	 */
	public static class TimeLiftAlbum {
		//时光相册ID
		@JsonProperty("TIMELIFTMOMENTID")
		private String TIMELIFTMOMENTID;
		//日期
		@JsonProperty("TIME")
		private String TIME;
		//内容
		@JsonProperty("CONTENT")
		private String CONTENT;
		//图片地址
		@JsonProperty("PICS")
		private String PICS;
		//视频地址
		@JsonProperty("MV")
		private String MV;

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

		public void setMV(String MV) {
			this.MV = MV;
		}
	}
}
