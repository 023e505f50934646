/*
 * A response whose RESULTDATA is a list of entries, each giving a URL, a UUID and an upload token
 * as strings.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestChangeIconBean extends BaseResponseBean implements Serializable{
	@JsonProperty("RESULTDATA")
	private ArrayList<ResultData> RESULTDATA;

	public ArrayList<ResultData> getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ArrayList<ResultData> RESULTDATA) {
		this.RESULTDATA = RESULTDATA;
	}

	/**
	 * The class is static and Serializable. Jackson can therefore build entries without an outer
	 * instance, and a whole RequestChangeIconBean, list included, can go through Java
	 * serialization.
	 */
	public static class ResultData implements Serializable{
		//地址
		@JsonProperty("URL")
		private String URL;
		//UUID
		@JsonProperty("UUID")
		private String UUID;
		//七牛token
		@JsonProperty("UPTOKEN")
		private String UPTOKEN;

		public String getURL() {
			return URL;
		}

		public void setURL(String URL) {
			this.URL = URL;
		}

		public String getUUID() {
			return UUID;
		}

		public void setUUID(String UUID) {
			this.UUID = UUID;
		}

		public String getUPTOKEN() {
			return UPTOKEN;
		}

		public void setUPTOKEN(String UPTOKEN) {
			this.UPTOKEN = UPTOKEN;
		}
	}
}
