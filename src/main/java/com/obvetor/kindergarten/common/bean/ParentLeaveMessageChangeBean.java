/*
 * Models a paged response of leave messages together with their reply threads. The outer bean
 * holds page number, page size, max page and a RESULTDATA list of ChildAttente rows. Each row adds
 * an id, a receiver count, the leave's start and end dates with their types, an ISAN flag and an
 * ATTENTEREPLAY list of Attentereplay replies. Each reply has a sender, content, an ISSELF marker
 * and a creation time. Jackson binds every field from the uppercase key in its JsonProperty
 * annotation, three levels deep. All three classes implement Serializable.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentLeaveMessageChangeBean extends BaseResponseBean implements Serializable {
    /**
     * Fixed at 1 and exposed through the static getSerialversionuid. A different value would make
     * earlier serialized copies of this class unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Paging values are kept as the Strings received, so comparing or incrementing them requires
     * parsing first. A missing key leaves the field null.
     */
    @JsonProperty("PAGENO")
    private String PAGENO;
    @JsonProperty("PAGESIZE")
    private String PAGESIZE;
    @JsonProperty("MAXPAGE")
    private String MAXPAGE;
    @JsonProperty("RESULTDATA")
    private ArrayList<ChildAttente> RESULTDATA;

    /**
     * Returns the list held by the bean, not a copy, so edits made through it are seen by anything
     * else holding this bean. It is null until set.
     */
    public ArrayList<ChildAttente> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<ChildAttente> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getPAGENO() {
        return PAGENO;
    }

    public void setPAGENO(String PAGENO) {
        this.PAGENO = PAGENO;
    }

    public String getPAGESIZE() {
        return PAGESIZE;
    }

    public void setPAGESIZE(String PAGESIZE) {
        this.PAGESIZE = PAGESIZE;
    }

    public String getMAXPAGE() {
        return MAXPAGE;
    }

    public void setMAXPAGE(String MAXPAGE) {
        this.MAXPAGE = MAXPAGE;
    }

    public static class ChildAttente implements Serializable {
        @JsonProperty("ID")
        private String ID;
        /**
         * Kept as a String like the page fields, so the count arrives unparsed. It is null when
         * the payload omits it.
         */
        @JsonProperty("COUNTRECIVER")
        private String COUNTRECIVER;

        @JsonProperty("CHILDRENNAME")
        private String CHILDRENNAME;
        @JsonProperty("IMAGE")
        private String IMAGE;
        /**
         * Bound from the JSON key ATTENTESTRPE, which differs from the field name ATTENTESTYPE.
         * The accessors use the field's spelling.
         */
        @JsonProperty("ATTENTESTRPE")
        private String ATTENTESTYPE;
        @JsonProperty("REASON")
        private String REASON;
        @JsonProperty("CONTENT")
        private String CONTENT;
        @JsonProperty("TIME")
        private String TIME;
        /**
         * Start and end each pair a date string with a separate type string. Nothing here checks
         * that the end follows the start or that both halves of a pair are present.
         */
        @JsonProperty("LEAVESTARTDATE")
        private String LEAVESTARTDATE;
        @JsonProperty("LEAVESTARTTYPE")
        private String LEAVESTARTTYPE;
        @JsonProperty("LEAVEENDDATE")
        private String LEAVEENDDATE;
        @JsonProperty("LEAVEENDTYPE")
        private String LEAVEENDTYPE;
        /**
         * Replies nest one level further. The list is null when the key is absent, so callers that
         * iterate it must check for null first.
         */
        @JsonProperty("ATTENTEREPLAY")
        private ArrayList<Attentereplay> ATTENTEREPLAY;
        /**
         * Primitive boolean, so a payload without ISAN yields false. Its getter uses the is-prefix
         * form, isISAN.
         */
        @JsonProperty("ISAN")
        private boolean ISAN;


        public String getCOUNTRECIVER() {
            return COUNTRECIVER;
        }

        public void setCOUNTRECIVER(String COUNTRECIVER) {
            this.COUNTRECIVER = COUNTRECIVER;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public boolean isISAN() {
            return ISAN;
        }

        public void setISAN(boolean ISAN) {
            this.ISAN = ISAN;
        }

        public ArrayList<Attentereplay> getATTENTEREPLAY() {
            return ATTENTEREPLAY;
        }

        public void setATTENTEREPLAY(ArrayList<Attentereplay> ATTENTEREPLAY) {
            this.ATTENTEREPLAY = ATTENTEREPLAY;
        }

        public String getCHILDRENNAME() {
            return CHILDRENNAME;
        }

        public void setCHILDRENNAME(String CHILDRENNAME) {
            this.CHILDRENNAME = CHILDRENNAME;
        }

        public String getIMAGE() {
            return IMAGE;
        }

        public void setIMAGE(String IMAGE) {
            this.IMAGE = IMAGE;
        }

        public String getATTENTESTYPE() {
            return ATTENTESTYPE;
        }

        public void setATTENTESTYPE(String ATTENTESTYPE) {
            this.ATTENTESTYPE = ATTENTESTYPE;
        }


        public String getLEAVESTARTDATE() {
            return LEAVESTARTDATE;
        }

        public void setLEAVESTARTDATE(String LEAVESTARTDATE) {
            this.LEAVESTARTDATE = LEAVESTARTDATE;
        }

        public String getLEAVESTARTTYPE() {
            return LEAVESTARTTYPE;
        }

        public void setLEAVESTARTTYPE(String LEAVESTARTTYPE) {
            this.LEAVESTARTTYPE = LEAVESTARTTYPE;
        }

        public String getLEAVEENDDATE() {
            return LEAVEENDDATE;
        }

        public void setLEAVEENDDATE(String LEAVEENDDATE) {
            this.LEAVEENDDATE = LEAVEENDDATE;
        }

        public String getLEAVEENDTYPE() {
            return LEAVEENDTYPE;
        }

        public void setLEAVEENDTYPE(String LEAVEENDTYPE) {
            this.LEAVEENDTYPE = LEAVEENDTYPE;
        }

        public String getREASON() {
            return REASON;
        }

        public void setREASON(String REASON) {
            this.REASON = REASON;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getTIME() {
            return TIME;
        }

        public void setTIME(String TIME) {
            this.TIME = TIME;
        }

        public static class Attentereplay implements Serializable {
            @JsonProperty("ID")
            private String ID;
            @JsonProperty("SENDER")
            private String SENDER;
            @JsonProperty("CONTENT")
            private String CONTENT;
            /**
             * ISSELF is a String, not a boolean, and this class only stores it. Interpreting its
             * value is up to the code that reads it.
             */
            @JsonProperty("ISSELF")
            private String ISSELF;
            @JsonProperty("CREATETIME")
            private String CREATETIME;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getSENDER() {
                return SENDER;
            }

            public void setSENDER(String SENDER) {
                this.SENDER = SENDER;
            }

            public String getCONTENT() {
                return CONTENT;
            }

            public void setCONTENT(String CONTENT) {
                this.CONTENT = CONTENT;
            }

            public String getISSELF() {
                return ISSELF;
            }

            public void setISSELF(String ISSELF) {
                this.ISSELF = ISSELF;
            }

            public String getCREATETIME() {
                return CREATETIME;
            }

            public void setCREATETIME(String CREATETIME) {
                this.CREATETIME = CREATETIME;
            }
        }
    }
}
