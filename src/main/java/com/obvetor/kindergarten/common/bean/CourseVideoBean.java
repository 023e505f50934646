/*
 * Response bean that adds a RESULTDATA list of CourseVideo entries to the fields of
 * BaseResponseBean; each entry holds a video name, URL and picture string, read from the
 * VIDEONAME, VIDEOURL and VIDEOPICTURE keys.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 课堂视频实体类
 */
public class CourseVideoBean extends BaseResponseBean {
	@JsonProperty("RESULTDATA")
	private ArrayList<CourseVideo> RESULTDATA;

	public ArrayList<CourseVideo> getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ArrayList<CourseVideo> rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

	/**
	 * Declared static, so Jackson can build entries without an enclosing CourseVideoBean instance;
	 * a non-static inner class could not be deserialized this way.
	 */
	public static class CourseVideo {
		@JsonProperty("VIDEONAME")
		private String VIDEONAME;
		@JsonProperty("VIDEOURL")
		private String VIDEOURL;
		@JsonProperty("VIDEOPICTURE")
		private String VIDEOPICTURE;

		public String getVIDEONAME() {
			return VIDEONAME;
		}

		public void setVIDEONAME(String vIDEONAME) {
			VIDEONAME = vIDEONAME;
		}

		public String getVIDEOURL() {
			return VIDEOURL;
		}

		public void setVIDEOURL(String vIDEOURL) {
			VIDEOURL = vIDEOURL;
		}

		public String getVIDEOPICTURE() {
			return VIDEOPICTURE;
		}

		public void setVIDEOPICTURE(String vIDEOPICTURE) {
			VIDEOPICTURE = vIDEOPICTURE;
		}

	}
}
