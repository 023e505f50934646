/*
 * Models a paged notice response: beyond BaseResponseBean it holds MAXPAGE, a RESULTDATA list of
 * NoticeListKindergarten entries and a PARKSNOTREADLIST of NoticeListParksnotread entries. Both
 * entry types have CONTENT, ID, TITLE and TIME, and only the first adds the ISREAD and ISURGENT
 * flags. Both lists are null until set, and nothing here links an entry in one list to an entry in
 * the other.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class NoticeListKindergartenBean extends BaseResponseBean {

    /**
     * MAXPAGE sits at the top level here, unlike HomeworkListsBean where it is inside RESULTDATA,
     * and it is a string that must be parsed before comparing.
     */
    @JsonProperty("MAXPAGE")
    private String MAXPAGE;
    @JsonProperty("RESULTDATA")
    private ArrayList<NoticeListKindergarten> RESULTDATA;
    @JsonProperty("PARKSNOTREADLIST")
    private ArrayList<NoticeListParksnotread> PARKSNOTREADLIST;

    public String getMAXPAGE() {
        return MAXPAGE;
    }

    public void setMAXPAGE(String MAXPAGE) {
        this.MAXPAGE = MAXPAGE;
    }

    public ArrayList<NoticeListKindergarten> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<NoticeListKindergarten> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    public ArrayList<NoticeListParksnotread> getPARKSNOTREADLIST() {
        return PARKSNOTREADLIST;
    }

    public void setPARKSNOTREADLIST(ArrayList<NoticeListParksnotread> PARKSNOTREADLIST) {
        this.PARKSNOTREADLIST = PARKSNOTREADLIST;
    }

    /**
     * Static nested, so entries need no enclosing NoticeListKindergartenBean.
     */
    public static class NoticeListKindergarten {
        @JsonProperty("CONTENT")
        private String CONTENT;
        @JsonProperty("ID")
        private String ID;
        @JsonProperty("TITLE")
        private String TITLE;
        /**
         * ISREAD and ISURGENT are flags held as strings, so their allowed values are not enforced
         * here and a check must compare text rather than test a boolean.
         */
        @JsonProperty("ISREAD")
        private String ISREAD;
        /**
         * TIME is raw text with no parsing, so ordering notices by it is string ordering unless
         * the caller parses it.
         */
        @JsonProperty("TIME")
        private String TIME;


        @JsonProperty("ISURGENT")
        private String ISURGENT;

        public String getISURGENT() {
            return ISURGENT;
        }

        public void setISURGENT(String ISURGENT) {
            this.ISURGENT = ISURGENT;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getISREAD() {
            return ISREAD;
        }

        public void setISREAD(String ISREAD) {
            this.ISREAD = ISREAD;
        }

        public String getTIME() {
            return TIME;
        }

        public void setTIME(String TIME) {
            this.TIME = TIME;
        }
    }

    /**
     * A separate type without the flag fields. Its instances cannot go into RESULTDATA, because
     * the two lists have distinct element types.
     */
    public static class NoticeListParksnotread {
        @JsonProperty("CONTENT")
        private String CONTENT;
        @JsonProperty("ID")
        private String ID;
        @JsonProperty("TITLE")
        private String TITLE;
        @JsonProperty("TIME")
        private String TIME;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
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
