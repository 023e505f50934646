/*
 * Response bean that adds to BaseResponseBean's fields a RESULTDATA list of strings, an UPTOKEN
 * string, a TYPE string, and PICTURES and VIDEOS strings; each accessor reads or writes its field
 * directly.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class DoAddMomentBean extends BaseResponseBean {
	@JsonProperty("RESULTDATA")
	private ArrayList<String> RESULTDATA;

	/**
	 * Starts as a single space rather than null or empty, so if the JSON omits PICTURES the getter
	 * returns " "; VIDEOS below follows the same rule.
	 */
	@JsonProperty("PICTURES")
	private String PICTURES = " ";

	@JsonProperty("VIDEOS")
	private String VIDEOS = " ";

	/**
	 * 0没有图片,1有图片
	 */
	@JsonProperty("TYPE")
	private String TYPE;

	public String getPICTURES() {
		return PICTURES;
	}

	public void setPICTURES(String pICTURES) {
		PICTURES = pICTURES;
	}

	public String getVIDEOS() {
		return VIDEOS;
	}

	public void setVIDEOS(String vIDEOS) {
		VIDEOS = vIDEOS;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	@JsonProperty("UPTOKEN")
	private String UPTOKEN;

	public ArrayList<String> getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ArrayList<String> rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

	public String getUPTOKEN() {
		return UPTOKEN;
	}

	public void setUPTOKEN(String uPTOKEN) {
		UPTOKEN = uPTOKEN;
	}

}
