/*
 * Holds one page of garden messages as Jackson maps it from a response: the outer bean carries a
 * RESULTDATA object, which holds the message list plus the paging values, and each list element is
 * a MessageContent. Jackson fills every field through the key named in its @JsonProperty
 * annotation, so a field's Java name can change without touching the wire format, while the
 * annotation string cannot. Setters store the given reference directly, so a list handed to
 * setGARDENMESSAGELIST stays shared with the caller.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGardenMessageListBean extends BaseResponseBean {
    @JsonProperty("RESULTDATA")
    private ResultData RESULTDATA;

    public ResultData getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ResultData RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    public static class ResultData implements Serializable{

        /**
         * Null when the response has no GARDENMESSAGELIST key, but an empty list when the key
         * holds an empty JSON array, so callers must handle both cases.
         */
        @JsonProperty("GARDENMESSAGELIST")
        private ArrayList<MessageContent> GARDENMESSAGELIST;
        /**
         * The paging values arrive and stay as strings, so they must be parsed before any numeric
         * comparison; compared as text, "10" sorts before "9".
         */
        @JsonProperty("MAXPAGE")
        private String MAXPAGE;
        @JsonProperty("PAGENO")
        private String PAGENO;
        @JsonProperty("PAGESIZE")
        private String PAGESIZE;

        public ArrayList<MessageContent> getGARDENMESSAGELIST() {
            return GARDENMESSAGELIST;
        }

        public void setGARDENMESSAGELIST(ArrayList<MessageContent> GARDENMESSAGELIST) {
            this.GARDENMESSAGELIST = GARDENMESSAGELIST;
        }

        public String getMAXPAGE() {
            return MAXPAGE;
        }

        public void setMAXPAGE(String MAXPAGE) {
            this.MAXPAGE = MAXPAGE;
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

        public static class MessageContent implements Serializable {

            @JsonProperty("CREATETIME")
            private String CREATETIME;
            @JsonProperty("ID")
            private String ID;
            @JsonProperty("IMAGE")
            private String IMAGE;
            /**
             * A primitive, so a response without ISURGENT leaves it false rather than null;
             * GetPickUpNotificationBean keeps its own ISURGENT as a String instead.
             */
            @JsonProperty("ISURGENT")
            private boolean ISURGENT;


            @JsonProperty("TITLE")
            private String TITLE;

            public String getSUMMARY() {
                return SUMMARY;
            }

            public void setSUMMARY(String SUMMARY) {
                this.SUMMARY = SUMMARY;
            }

            @JsonProperty("SUMMARY")
            private String SUMMARY;

            public String getCREATETIME() {
                return CREATETIME;
            }

            public void setCREATETIME(String CREATETIME) {
                this.CREATETIME = CREATETIME;
            }

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getIMAGE() {
                return IMAGE;
            }

            public void setIMAGE(String IMAGE) {
                this.IMAGE = IMAGE;
            }

            public boolean getISURGENT() {
                return ISURGENT;
            }

            public void setISURGENT(boolean ISURGENT) {
                this.ISURGENT = ISURGENT;
            }

            public String getPRINPICALNAME() {
                return PRINPICALNAME;
            }

            public void setPRINPICALNAME(String PRINPICALNAME) {
                this.PRINPICALNAME = PRINPICALNAME;
            }

            public String getTITLE() {
                return TITLE;
            }

            public void setTITLE(String TITLE) {
                this.TITLE = TITLE;
            }



            /**
             * Filled only from a key spelled exactly PRINPICALNAME, because Jackson matches the
             * annotation string character for character.
             */
            @JsonProperty("PRINPICALNAME")
            private String PRINPICALNAME;

        }
    }
}
