/*
 * Models a paged response of child leave or attendance messages. PAGENO, PAGESIZE and MAXPAGE
 * describe the page. RESULTDATA holds ChildAttente rows, each with a child's name, image, type,
 * attendance time, reason, content and time. Jackson fills each field from the uppercase JSON key
 * given by its JsonProperty annotation. Both the outer bean and its rows implement Serializable.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentLeaveMessageBean extends BaseResponseBean implements Serializable {
    /**
     * Fixed at 1 and returned by getSerialversionuid. Changing it makes instances serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The paging values stay Strings exactly as received, so callers must parse them before doing
     * arithmetic. Each is null when its key is missing.
     */
    @JsonProperty("PAGENO")
    private String PAGENO;
    @JsonProperty("PAGESIZE")
    private String PAGESIZE;
    @JsonProperty("MAXPAGE")
    private String MAXPAGE;
    @JsonProperty("RESULTDATA")
    private ArrayList<ChildAttente> RESULTDATA;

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

    /**
     * Static nested, so Jackson can create rows without an enclosing ParentLeaveMessageBean
     * instance.
     */
    public static class ChildAttente implements Serializable {
        @JsonProperty("CHILDRENNAME")
        private String CHILDRENNAME;
        @JsonProperty("IMAGE")
        private String IMAGE;
        /**
         * The JSON key here is ATTENTESTRPE, while the field and its accessors use ATTENTESTYPE. A
         * payload must carry the ATTENTESTRPE spelling for this value to be bound.
         */
        @JsonProperty("ATTENTESTRPE")
        private String ATTENTESTYPE;
        @JsonProperty("ATTENTENTTIME")
        private String ATTENTENTTIME;
        @JsonProperty("REASON")
        private String REASON;
        @JsonProperty("CONTENT")
        private String CONTENT;
        @JsonProperty("TIME")
        private String TIME;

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

        public String getATTENTENTTIME() {
            return ATTENTENTTIME;
        }

        public void setATTENTENTTIME(String ATTENTENTTIME) {
            this.ATTENTENTTIME = ATTENTENTTIME;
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
    }
}
