/*
 * Describes the homework detail reply as a nested tree. RESULTDATA holds paging values and one
 * HomeWork. The HomeWork holds its text, pictures, a count and a list of ChildrenHomeworks, and
 * each ChildrenHomeworks entry holds one child's submission, praise data and a COMMENT list of
 * HomeworkComment. Jackson fills the whole tree from the keys named in @JsonProperty.
 * HomeworkDetailsCommentBean reuses ChildrenHomeworks, so any change to that class changes both
 * replies.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * 家园作业详情
 */
public final class HomeworkDetailsBean extends BaseResponseBean {
	@JsonProperty("RESULTDATA")
	private ResultData RESULTDATA;

	public ResultData getRESULTDATA() {
		return RESULTDATA;
	}

	public void setRESULTDATA(ResultData rESULTDATA) {
		RESULTDATA = rESULTDATA;
	}

	public static class ResultData {
		@JsonProperty("HOMEWORK")
		private HomeWork HOMEWORK;
		
		/**
		 * Paging values arrive as strings, so a caller converting them must handle null, because
		 * Integer.parseInt(null) throws NumberFormatException. For example, PAGENO "2" parses to
		 * 2.
		 */
		@JsonProperty("PAGENO")
		private String PAGENO;
		
		@JsonProperty("MAXPAGE")
		private String MAXPAGE;
		
		@JsonProperty("PAGESIZE")
		private String PAGESIZE;
		
        public String getMAXPAGE() {
            return MAXPAGE;
        }

        public void setMAXPAGE(String mAXPAGE) {
            MAXPAGE = mAXPAGE;
        }

        public String getPAGENO() {
            return PAGENO;
        }

        public void setPAGENO(String pAGENO) {
            PAGENO = pAGENO;
        }

        public String getPAGESIZE() {
            return PAGESIZE;
        }

        public void setPAGESIZE(String pAGESIZE) {
            PAGESIZE = pAGESIZE;
        }

        public HomeWork getHOMEWORK() {
			return HOMEWORK;
		}

		public void setHOMEWORK(HomeWork hOMEWORK) {
			HOMEWORK = hOMEWORK;
		}



		/**
		 * One homework item. It has its own PIC list, and each of its ChildrenHomeworks entries
		 * has a separate PIC list, so the two picture lists must not be confused.
		 */
		public static class HomeWork {
			/** 作业内容*/
			@JsonProperty("CONTENT")
			private String CONTENT;
			/* 作业图片*/
			@JsonProperty("PIC")
			private ArrayList<String> PIC;
            /**
             * A String copy of the child homework count. It is not computed from
             * CHILDRENHOMEWORKS, and nothing here keeps the two equal.
             */
            @JsonProperty("CHILDRENHOMEWORKS_COUNT")
            private String CHILDRENHOMEWORKS_COUNT;
			/* 孩子作业列表*/
            @JsonProperty("CHILDRENHOMEWORKS")
			private ArrayList<ChildrenHomeworks> CHILDRENHOMEWORKS;


			public String getCHILDRENHOMEWORKS_COUNT() {
                return CHILDRENHOMEWORKS_COUNT;
            }

            public void setCHILDRENHOMEWORKS_COUNT(String cHILDRENHOMEWORKS_COUNT) {
                CHILDRENHOMEWORKS_COUNT = cHILDRENHOMEWORKS_COUNT;
            }

            public ArrayList<String> getPIC() {
                return PIC;
            }

            public void setPIC(ArrayList<String> pIC) {
                PIC = pIC;
            }

            public String getCONTENT() {
                return CONTENT;
            }

            public void setCONTENT(String cONTENT) {
                CONTENT = cONTENT;
            }

            public ArrayList<ChildrenHomeworks> getCHILDRENHOMEWORKS() {
				return CHILDRENHOMEWORKS;
			}

			public void setCHILDRENHOMEWORKS(ArrayList<ChildrenHomeworks> cHILDRENHOMEWORKS) {
				CHILDRENHOMEWORKS = cHILDRENHOMEWORKS;
			}



			/**
			 * Declared static so Jackson can build it alone and so HomeworkDetailsCommentBean can
			 * name it by its full nested path.
			 */
			public static class ChildrenHomeworks {
				/** 作业日志的主键*/
				@JsonProperty("CHILDRENHOMEWORK_ID")
				private String CHILDRENHOMEWORK_ID;
				/* 作业内容*/
				@JsonProperty("CONTENT")
				private String CONTENT;
				/** 孩子姓名*/
				@JsonProperty("CHILDRENNAME")
				private String CHILDRENNAME;

				/** 孩子头像*/
				@JsonProperty("CHILDRENHEAD")
				private String CHILDRENHEAD;

				@JsonProperty("PIC")
				private ArrayList<String> PIC;
				
				/**
				 * PRAISECOUNT is text and is kept apart from the PRAISE list. Nothing here derives
				 * one from the other, so code that edits PRAISE must update PRAISECOUNT itself to
				 * keep them consistent.
				 */
				@JsonProperty("PRAISECOUNT")
				private String PRAISECOUNT;	//'点赞次数',
				
				@JsonProperty("TEACHERPRAISE")
				private String TEACHERPRAISE;//'老师点赞状态',

				@JsonProperty("PRAISE")
				private ArrayList<String> PRAISE;//点赞列表
				
				private boolean ISAll;
				public boolean isISAll() {
					return ISAll;
				}

				public void setISAll(boolean iSAll) {
					ISAll = iSAll;
				}

				//点赞列表
				public ArrayList<String> getPRAISE() {
					return PRAISE;
				}

				public void setPRAISE(ArrayList<String> pRAISE) {
					PRAISE = pRAISE;
				}

				//老师点赞状态
				public String getTEACHERPRAISE() {
					return TEACHERPRAISE;
				}

				public void setTEACHERPRAISE(String tEACHERPRAISE) {
					TEACHERPRAISE = tEACHERPRAISE;
				}

				public String getPRAISECOUNT() {
					return PRAISECOUNT;
				}

				public void setPRAISECOUNT(String pRAISECOUNT) {
					PRAISECOUNT = pRAISECOUNT;
				}

				public ArrayList<String> getPIC() {
					return PIC;
				}

				public void setPIC(ArrayList<String> pIC) {
					PIC = pIC;
				}

				/** 发表时间*/
				@JsonProperty("CREATETIME")
				private String CREATETIME;

				/** 家园作业交流留言*/
				@JsonProperty("COMMENT")
				private ArrayList<HomeworkComment> COMMENT;

				public String getCREATETIME() {
					return CREATETIME;
				}

				public void setCREATETIME(String cREATETIME) {
					CREATETIME = cREATETIME;
				}

				public String getCONTENT() {
					return CONTENT;
				}

				public void setCONTENT(String cONTENT) {
					CONTENT = cONTENT;
				}

				public String getCHILDRENHEAD() {
					return CHILDRENHEAD;
				}

				public void setCHILDRENHEAD(String cHILDRENHEAD) {
					CHILDRENHEAD = cHILDRENHEAD;
				}

				public String getCHILDRENHOMEWORK_ID() {
					return CHILDRENHOMEWORK_ID;
				}

				public void setCHILDRENHOMEWORK_ID(String cHILDRENHOMEWORK_ID) {
					CHILDRENHOMEWORK_ID = cHILDRENHOMEWORK_ID;
				}

				public String getCHILDRENNAME() {
					return CHILDRENNAME;
				}

				public void setCHILDRENNAME(String cHILDRENNAME) {
					CHILDRENNAME = cHILDRENNAME;
				}

				/**
				 * Returns the HomeworkComment entries for this submission. It is null when the
				 * reply omits the COMMENT key.
				 */
				public ArrayList<HomeworkComment> getCOMMENT() {
					return COMMENT;
				}

				public void setCOMMENT(ArrayList<HomeworkComment> cOMMENT) {
					COMMENT = cOMMENT;
				}
			}
		}
	}
}
