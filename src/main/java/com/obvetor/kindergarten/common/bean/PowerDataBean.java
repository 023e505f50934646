/*
 * Unwraps the permission response. Its RESULTDATA object holds the teacher's id and name, the
 * class id and name, an upload token, the PowerBean settings and a list of ShowPowerBean entries.
 * Callers go through getRESULTDATA() and then getPOWERDATA() or getSHOWPOWERDATA(). Each step
 * returns null when that key was absent, so each level needs its own null check.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class PowerDataBean extends BaseResponseBean {
	// 权限管理
	@JsonProperty("RESULTDATA")
	private PowerData RESULTDATA;

	/**
	 * This is an inner class without static, so a PowerData instance can only be created through
	 * an enclosing PowerDataBean instance.
	 */
	public class PowerData {
		//老师id
		@JsonProperty("TEACHERID")
		private String TEACHERID;
		//老师名字
		@JsonProperty("TEACHERNAME")
		private String TEACHERNAME;
		//班级名称
		@JsonProperty("CLASSNAME")
		private String CLASSNAME;
		//班级id
		@JsonProperty("CLASSID")
		private String CLASSID;
		@JsonProperty("POWERDATA")
		private PowerBean POWERDATA;
		//升级配置项
		@JsonProperty("SHOWPOWERDATA")
		private ArrayList<ShowPowerBean> SHOWPOWERDATA;
		//七牛云Token
		@JsonProperty("UPTOKEN")
		private String UPTOKEN;

		public  String getTEACHERID() {
			return TEACHERID;
		}

		public  void setTEACHERID(String TEACHERID) {
			this.TEACHERID = TEACHERID;
		}

		public  String getTEACHERNAME() {
			return TEACHERNAME;
		}

		public  void setTEACHERNAME(String TEACHERNAME) {
			this.TEACHERNAME = TEACHERNAME;
		}

		public  String getCLASSID() {
			return CLASSID;
		}

		public  void setCLASSID(String CLASSID) {
			this.CLASSID = CLASSID;
		}

		public  String getCLASSNAME() {
			return CLASSNAME;
		}

		public  void setCLASSNAME(String CLASSNAME) {
			this.CLASSNAME = CLASSNAME;
		}

		public  ArrayList<ShowPowerBean> getSHOWPOWERDATA() {
			return SHOWPOWERDATA;
		}

		/**
		 * The setter keeps the caller's list reference rather than a copy, so later changes to
		 * that list show through getSHOWPOWERDATA().
		 */
		public  void setSHOWPOWERDATA(ArrayList<ShowPowerBean> SHOWPOWERDATA) {
			this.SHOWPOWERDATA = SHOWPOWERDATA;
		}

		public  PowerBean getPOWERDATA() {
			return POWERDATA;
		}

		public  void setPOWERDATA(PowerBean POWERDATA) {
			this.POWERDATA = POWERDATA;
		}

		public String getUPTOKEN() {
			return UPTOKEN;
		}

		public void setUPTOKEN(String UPTOKEN) {
			this.UPTOKEN = UPTOKEN;
		}
	}

	public PowerData getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(PowerData RESULTDATA) {
		this.RESULTDATA = RESULTDATA;
	}
}
