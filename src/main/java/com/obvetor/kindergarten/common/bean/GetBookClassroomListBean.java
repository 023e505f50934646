/*
 * Paged list response that adds PAGENUM and PAGESIZE strings and a RESULTLIST of
 * BookClassroomListBean rows to BaseResponseBean's fields. Each row is a Serializable bean of
 * booking strings plus a numeric CREATEDATE, all mapped by explicit upper-case Jackson keys. Its
 * accessors read or write fields directly and validate nothing.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 获取预约约课管理列表实体类
 */
public class GetBookClassroomListBean extends BaseResponseBean {

	/**
	 * Page values arrive as strings and nothing here converts or checks them, so "2" and "abc" are
	 * both stored as given.
	 */
	@JsonProperty("PAGENUM")
	private String PAGENUM;

	@JsonProperty("PAGESIZE")
	private String PAGESIZE;

	/**
	 * Declared as the List interface; when deserializing, Jackson fills such a property with an
	 * ArrayList by default.
	 */
	@JsonProperty("RESULTLIST")
	private List<BookClassroomListBean> RESULTLIST;

	public String getPAGENUM() {
		return PAGENUM;
	}

	public void setPAGENUM(String pAGENUM) {
		PAGENUM = pAGENUM;
	}

	public String getPAGESIZE() {
		return PAGESIZE;
	}

	public void setPAGESIZE(String pAGESIZE) {
		PAGESIZE = pAGESIZE;
	}

	public List<BookClassroomListBean> getRESULTLIST() {
		return RESULTLIST;
	}

	public void setRESULTLIST(List<BookClassroomListBean> rESULTLIST) {
		RESULTLIST = rESULTLIST;
	}

	/**
	 * Static, so Jackson can create rows without an outer instance. It declares no
	 * serialVersionUID, so Java computes one from the class shape, and that value shifts whenever
	 * fields change.
	 */
	public static class BookClassroomListBean implements Serializable {
		/**
		 * BOOKCLASSROOMTYPE : 状态 0通过，1未审核，2 未通过
		 * CHECKTYPE : 0单次约课，1彻底删除，2教务删除
		 * CLASSTEAM : 班级
		 * REMARK : 备注
		 * ROOMNAME : 教室号
		 * TEACHERNAME : 老师名字
		 * TIME : 时间
		 * BOOKCLASSROOMID : id
		 * TEACHERIDS : id
		 */
		@JsonProperty("BOOKCLASSROOMID")
		private String BOOKCLASSROOMID;
		@JsonProperty("BOOKCLASSROOMTYPE")
		private String BOOKCLASSROOMTYPE;
		@JsonProperty("CHECKTYPE")
		private String CHECKTYPE;
		@JsonProperty("CLASSTEAM")
		private String CLASSTEAM;
		@JsonProperty("REMARK")
		private String REMARK;
		@JsonProperty("ROOMNAME")
		private String ROOMNAME;
		@JsonProperty("TEACHERNAME")
		private String TEACHERNAME;
		@JsonProperty("TIME")
		private String TIME;
		@JsonProperty("TEACHERIDS")
		private String TEACHERIDS;
		/**
		 * A primitive long, so a row whose JSON lacks CREATEDATE holds 0; under Jackson's default
		 * settings a JSON null here also becomes 0.
		 */
		@JsonProperty("CREATEDATE")
		private long CREATEDATE;
		/**
		 * This key is not among those described in the comment above; it is kept as a plain
		 * string.
		 */
		@JsonProperty("REASON")
		private String REASON;

		public String getTEACHERIDS() {
			return TEACHERIDS;
		}

		/**
		 * The parameter shares the field's name, so the this. prefix is what makes the assignment
		 * reach the field; without it the parameter would be assigned to itself.
		 */
		public void setTEACHERIDS(String TEACHERIDS) {
			this.TEACHERIDS = TEACHERIDS;
		}

		public String getBOOKCLASSROOMTYPE() {
			return BOOKCLASSROOMTYPE;
		}

		public void setBOOKCLASSROOMTYPE(String BOOKCLASSROOMTYPE) {
			this.BOOKCLASSROOMTYPE = BOOKCLASSROOMTYPE;
		}

		public String getCHECKTYPE() {
			return CHECKTYPE;
		}

		public void setCHECKTYPE(String CHECKTYPE) {
			this.CHECKTYPE = CHECKTYPE;
		}

		public String getCLASSTEAM() {
			return CLASSTEAM;
		}

		public void setCLASSTEAM(String CLASSTEAM) {
			this.CLASSTEAM = CLASSTEAM;
		}

		public String getREMARK() {
			return REMARK;
		}

		public void setREMARK(String REMARK) {
			this.REMARK = REMARK;
		}

		public String getROOMNAME() {
			return ROOMNAME;
		}

		public void setROOMNAME(String ROOMNAME) {
			this.ROOMNAME = ROOMNAME;
		}

		public String getTEACHERNAME() {
			return TEACHERNAME;
		}

		public void setTEACHERNAME(String TEACHERNAME) {
			this.TEACHERNAME = TEACHERNAME;
		}

		public String getTIME() {
			return TIME;
		}

		public void setTIME(String TIME) {
			this.TIME = TIME;
		}

		public String getBOOKCLASSROOMID() {
			return BOOKCLASSROOMID;
		}

		public void setBOOKCLASSROOMID(String BOOKCLASSROOMID) {
			this.BOOKCLASSROOMID = BOOKCLASSROOMID;
		}

		public long getCREATEDATE() {
			return CREATEDATE;
		}

		public void setCREATEDATE(long CREATEDATE) {
			this.CREATEDATE = CREATEDATE;
		}

		public String getREASON() {
			return REASON;
		}

		public void setREASON(String REASON) {
			this.REASON = REASON;
		}


	}
}
