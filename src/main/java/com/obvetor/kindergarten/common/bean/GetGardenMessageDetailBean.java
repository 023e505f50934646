/*
 * Binds a detail response nested two levels deep. RESULTDATA wraps a single GARDENMESSAGE object,
 * which carries CONTENT, CREATETIME, TITLE, GARDENMESSAGEID, DETAILURL, PRINPICALNAME and a PIC
 * list. Reading any field means calling getRESULTDATA and then getGARDENMESSAGE, and either can
 * return null when its key is missing from the JSON.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGardenMessageDetailBean extends BaseResponseBean {

    @JsonProperty("RESULTDATA")
    private ResultData RESULTDATA;

    public ResultData getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ResultData RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    /**
     * Both wrapper levels implement Serializable, and the inner fields are Strings or an ArrayList
     * of Strings, so the whole message can go through Java serialization.
     */
    public static class ResultData implements Serializable {
        @JsonProperty("GARDENMESSAGE")
        private GardenMessage GARDENMESSAGE;

        public GardenMessage getGARDENMESSAGE() {
            return GARDENMESSAGE;
        }

        public void setGARDENMESSAGE(GardenMessage GARDENMESSAGE) {
            this.GARDENMESSAGE = GARDENMESSAGE;
        }

        public static class GardenMessage implements Serializable {
            //GARDENMESSAGEID', --通知id
//PRINPICALNAME', --校长名字
//CREATETIME', --创建时间
//TITLE', --标题
//CONTENT', --内容
//PIC --图片
            @JsonProperty("CONTENT")
            private String CONTENT;
            /**
             * CREATETIME is kept as a raw string, so any date handling requires the caller to
             * parse it.
             */
            @JsonProperty("CREATETIME")
            private String CREATETIME;
            @JsonProperty("TITLE")
            private String TITLE;
            @JsonProperty("GARDENMESSAGEID")
            private String GARDENMESSAGEID;
            @JsonProperty("DETAILURL")
            private String DETAILURL;

            public String getDETAILURL() {
                return DETAILURL;
            }

            public void setDETAILURL(String DETAILURL) {
                this.DETAILURL = DETAILURL;
            }

            public String getCREATETIME() {
                return CREATETIME;
            }

            public void setCREATETIME(String CREATETIME) {
                this.CREATETIME = CREATETIME;
            }

            public String getGARDENMESSAGEID() {
                return GARDENMESSAGEID;
            }

            public void setGARDENMESSAGEID(String GARDENMESSAGEID) {
                this.GARDENMESSAGEID = GARDENMESSAGEID;
            }

            public ArrayList<String> getPIC() {
                return PIC;
            }

            public void setPIC(ArrayList<String> PIC) {
                this.PIC = PIC;
            }

            /**
             * PIC is a list, not a single string. A message with no pictures may arrive as an
             * empty list, or as null if the key is absent, so check both cases before indexing.
             */
            @JsonProperty("PIC")
            private ArrayList<String> PIC;

            public String getPRINPICALNAME() {
                return PRINPICALNAME;
            }

            public void setPRINPICALNAME(String PRINPICALNAME) {
                this.PRINPICALNAME = PRINPICALNAME;
            }

            /**
             * The JSON key is spelled PRINPICALNAME, and the annotation must keep that exact
             * spelling for the value to bind.
             */
            @JsonProperty("PRINPICALNAME")
            private String PRINPICALNAME;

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
        }
    }
}
