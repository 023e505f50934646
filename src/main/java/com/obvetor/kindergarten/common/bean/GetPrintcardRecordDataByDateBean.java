/*
 * Holds the parsed reply of a request for printcard records by date. Jackson fills the inherited
 * BaseResponseBean part plus two lists: PARENTDATA of ParentDataBean entries and RESULTDATA of
 * GetPrintcardRecordDataByDateResultData rows. Each JSON key is bound by its @JsonProperty name,
 * so the uppercase names must match the server keys exactly. A key missing from the reply leaves
 * its list null rather than empty.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPrintcardRecordDataByDateBean extends BaseResponseBean {
    /**
     * The annotation fixes the JSON key. Renaming the field or getter does not change what is
     * read; changing the annotation string does.
     */
    @JsonProperty("PARENTDATA")
    private ArrayList<ParentDataBean> PARENTDATA;
    @JsonProperty("RESULTDATA")
    private ArrayList<GetPrintcardRecordDataByDateResultData> RESULTDATA;

    public ArrayList<ParentDataBean> getPARENTDATA() {
        return PARENTDATA;
    }

    public void setPARENTDATA(ArrayList<ParentDataBean> PARENTDATA) {
        this.PARENTDATA = PARENTDATA;
    }

    public ArrayList<GetPrintcardRecordDataByDateResultData> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<GetPrintcardRecordDataByDateResultData> rESULTDATA) {
        RESULTDATA = rESULTDATA;
    }

    /**
     * One row of RESULTDATA. Every field is a String, so dates, times, status and IDs arrive
     * unparsed and must be parsed before any comparison or sorting. Any field absent from a row
     * stays null.
     */
    public static class GetPrintcardRecordDataByDateResultData implements Serializable {
        /**
         * The fixed serialVersionUID keeps rows serialized earlier readable after compatible
         * changes such as added fields. Changing the number makes those rows fail to deserialize.
         */
        private static final long serialVersionUID = 1L;
        @JsonProperty("BUSNAME")
        private String BUSNAME;//班次名称
        @JsonProperty("BUSSHIFT")
        private String BUSSHIFT;//班次ID
        @JsonProperty("DATETIME")
        private String DATETIME;//日期
        /**
         * TIMEZH is kept apart from TIME and DATETIME, and nothing here relates the three, so each
         * must be read on its own.
         */
        @JsonProperty("TIMEZH")
        private String TIMEZH;
        @JsonProperty("NAME")
        private String NAME;
        @JsonProperty("TIME")
        private String TIME;
        @JsonProperty("STATUS")
        private String STATUS;
        @JsonProperty("CHILDRENIMG")
        private String CHILDRENIMG;

        @JsonProperty("CARDTYPE")
        private String CARDTYPE; //卡片类型名
        @JsonProperty("OPERATOR")
        private String OPERATOR; //操作人

        public String getBUSNAME() {
            return BUSNAME;
        }

        public void setBUSNAME(String bUSNAME) {
            BUSNAME = bUSNAME;
        }

        public String getBUSSHIFT() {
            return BUSSHIFT;
        }

        public void setBUSSHIFT(String bUSSHIFT) {
            BUSSHIFT = bUSSHIFT;
        }

        public String getDATETIME() {
            return DATETIME;
        }

        public void setDATETIME(String dATETIME) {
            DATETIME = dATETIME;
        }

        public String getTIMEZH() {
            return TIMEZH;
        }

        public void setTIMEZH(String tIMEZH) {
            TIMEZH = tIMEZH;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String nAME) {
            NAME = nAME;
        }

        public String getTIME() {
            return TIME;
        }

        public void setTIME(String tIME) {
            TIME = tIME;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String sTATUS) {
            STATUS = sTATUS;
        }

        public String getCHILDRENIMG() {
            return CHILDRENIMG;
        }

        public void setCHILDRENIMG(String cHILDRENIMG) {
            CHILDRENIMG = cHILDRENIMG;
        }

        public String getCARDTYPE() {
            return CARDTYPE;
        }

        public void setCARDTYPE(String cARDTYPE) {
            CARDTYPE = cARDTYPE;
        }

        public String getOPERATOR() {
            return OPERATOR;
        }

        public void setOPERATOR(String oPERATOR) {
            OPERATOR = oPERATOR;
        }
    }
}
