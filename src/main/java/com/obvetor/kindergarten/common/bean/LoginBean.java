/*
 * Models a login response: on top of BaseResponseBean it holds a LoginResultData object carrying
 * the token, user and session ids, the contract, teacher details, the teacher's class as a nested
 * ClassData, and power settings as a PowerBean plus a list of ShowPowerBean. All three levels
 * declared here implement Serializable, each with its own fixed serialVersionUID. Java
 * serialization of the whole tree therefore also needs PowerBean and ShowPowerBean to be
 * serializable.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginBean extends BaseResponseBean implements Serializable {
	/**
	 * Changing this number makes previously serialized LoginBean instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -191565417072282810L;
	@JsonProperty("RESULTDATA")
	private LoginResultData RESULTDATA;

	/**
	 * The accessors are named getData and setData rather than after RESULTDATA. Callers use these
	 * names, while the JSON key comes from the field's annotation.
	 */
	public LoginResultData getData() {
		return RESULTDATA;
	}

	public void setData(LoginResultData RESULTDATA) {
		this.RESULTDATA = RESULTDATA;
	}

	/**
	 * Static nested, so it can be built and serialized without an enclosing LoginBean.
	 */
	public static class LoginResultData implements Serializable {
		private static final long serialVersionUID = -191565417072282830L;
		/**
		 * UPTOKEN, UID and SESSION_ID are stored as plain strings with no checking or trimming.
		 */
		@JsonProperty("UPTOKEN")
		private String UPTOKEN;
		@JsonProperty("UID")
		private String UID;

		@JsonProperty("CONTRACT")
		private String CONTRACT;
		@JsonProperty("TEACHER_ID")
		private String TEACHER_ID;
		@JsonProperty("TEACHER_NAME")
		private String TEACHER_NAME;

		@JsonProperty("TEACHER_ICON")
		private String TEACHER_ICON;

		@JsonProperty("TEACHER_PHONE")
		private String TEACHER_PHONE;

		/**
		 * Unlike the other teacher fields, TEACHER_CLASS is a structured ClassData object rather
		 * than a string, so a null check is needed before reading its parts.
		 */
		@JsonProperty("TEACHER_CLASS")
		private ClassData TEACHER_CLASS;

		@JsonProperty("SESSION_ID")
		private String SESSION_ID;
		/**
		 * Power information is kept in three fields side by side: POWERDATA as one PowerBean,
		 * SHOWPOWERDATA as a list and POWER as a plain string. Nothing here keeps them consistent
		 * with each other.
		 */
		@JsonProperty("POWERDATA")
		private PowerBean POWERDATA;
		@JsonProperty("SHOWPOWERDATA")
		private ArrayList<ShowPowerBean> SHOWPOWERDATA;
		@JsonProperty("POWER")
		private String POWER;

		public String getUPTOKEN() {
			return UPTOKEN;
		}

		public void setUPTOKEN(String UPTOKEN) {
			this.UPTOKEN = UPTOKEN;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String UID) {
			this.UID = UID;
		}

		public PowerBean getPOWERDATA() {
			return POWERDATA;
		}

		public void setPOWERDATA(PowerBean POWERDATA) {
			this.POWERDATA = POWERDATA;
		}

		public ArrayList<ShowPowerBean> getSHOWPOWERDATA() {
			return SHOWPOWERDATA;
		}

		public void setSHOWPOWERDATA(ArrayList<ShowPowerBean> SHOWPOWERDATA) {
			this.SHOWPOWERDATA = SHOWPOWERDATA;
		}

		public String getCONTRACT() {
			return CONTRACT;
		}

		public void setCONTRACT(String CONTRACT) {
			this.CONTRACT = CONTRACT;
		}

		public String getTEACHER_ID() {
			return TEACHER_ID;
		}

		public void setTEACHER_ID(String TEACHER_ID) {
			this.TEACHER_ID = TEACHER_ID;
		}

		public String getTEACHER_ICON() {
			return TEACHER_ICON;
		}

		public void setTEACHER_ICON(String TEACHER_ICON) {
			this.TEACHER_ICON = TEACHER_ICON;
		}

		public String getTEACHER_NAME() {
			return TEACHER_NAME;
		}

		public void setTEACHER_NAME(String TEACHER_NAME) {
			this.TEACHER_NAME = TEACHER_NAME;
		}

		public String getTEACHER_PHONE() {
			return TEACHER_PHONE;
		}

		public void setTEACHER_PHONE(String TEACHER_PHONE) {
			this.TEACHER_PHONE = TEACHER_PHONE;
		}

		public ClassData getTEACHER_CLASS() {
			return TEACHER_CLASS;
		}

		public void setTEACHER_CLASS(ClassData TEACHER_CLASS) {
			this.TEACHER_CLASS = TEACHER_CLASS;
		}

		public String getSESSION_ID() {
			return SESSION_ID;
		}

		public void setSESSION_ID(String SESSION_ID) {
			this.SESSION_ID = SESSION_ID;
		}

		public String getPOWER() {
			return POWER;
		}

		public void setPOWER(String POWER) {
			this.POWER = POWER;
		}

		public static class ClassData implements Serializable {
			private static final long serialVersionUID = -191565417072282860L;
			/**
			 * The blank line between each annotation and its field has no effect, because the
			 * annotation still applies to the next declaration.
			 */
			@JsonProperty("CLASS_ID")

			private String CLASS_ID;
			@JsonProperty("CLASS_GRADE")

			private String CLASS_GRADE;
			@JsonProperty("CLASS_NAME")

			private String CLASS_NAME;
			@JsonProperty("KIND_NAME")

			private String KIND_NAME;

			/**
			 * CLASS_ID is the only ClassData property annotated on both the field and the getter,
			 * and it uses the same key in both places, so Jackson treats them as one property.
			 */
			@JsonProperty("CLASS_ID")
			public String getCLASS_ID() {
				return CLASS_ID;
			}

			public void setCLASS_ID(String CLASS_ID) {
				this.CLASS_ID = CLASS_ID;
			}

			public String getCLASS_GRADE() {
				return CLASS_GRADE;
			}

			public void setCLASS_GRADE(String CLASS_GRADE) {
				this.CLASS_GRADE = CLASS_GRADE;
			}

			public String getCLASS_NAME() {
				return CLASS_NAME;
			}

			public void setCLASS_NAME(String CLASS_NAME) {
				this.CLASS_NAME = CLASS_NAME;
			}

			public String getKIND_NAME() {
				return KIND_NAME;
			}

			public void setKIND_NAME(String KIND_NAME) {
				this.KIND_NAME = KIND_NAME;
			}

		}

	}
}
