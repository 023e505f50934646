/*
 * Models a pick-up query response: the ONNUM and OFFNUM counts plus a RESULTDATA list of DataInfo
 * rows, one per child. Each row binds child id, name, operation, last time, state, image, shift,
 * bus, class and class team from uppercase JSON keys. Each row also carries card records in
 * CARDDATA, a contact list and a recordCardTime list. Most row fields also bear the db package's
 * Column annotation, and CHILDRENID is marked Primarykey. A DataInfo row therefore carries both
 * JSON key annotations and those db markers.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//穿梭车信息查询返回数据
public class PickUpMessageDataBean extends BaseResponseBean {

    /**
     * Primitive ints, so either count reads 0 when its key is missing, which cannot be told apart
     * from a real zero.
     */
    @JsonProperty("ONNUM")
    private int ONNUM;
    @JsonProperty("OFFNUM")
    private int OFFNUM;
    @JsonProperty("RESULTDATA")
    private ArrayList<DataInfo> RESULTDATA;


    public int getONNUM() {
        return ONNUM;
    }

    public void setONNUM(int ONNUM) {
        this.ONNUM = ONNUM;
    }

    public int getOFFNUM() {
        return OFFNUM;
    }

    public void setOFFNUM(int OFFNUM) {
        this.OFFNUM = OFFNUM;
    }

    public ArrayList<DataInfo> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<DataInfo> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    public static class DataInfo implements Serializable {

        /**
         * CHILDRENID is the only field marked Primarykey; the other Column fields sit beside it.
         */
        @Primarykey
        @Column
        @JsonProperty("CHILDRENID")
        private String CHILDRENID;
        @Column
        @JsonProperty("CHILDRENNAME")
        private String CHILDRENNAME;
        @Column
        @JsonProperty("OPERATE")
        private String OPERATE;
        /**
         * Marked Column but with no JsonProperty key of its own. As a boxed Long it stays null
         * until setLASTTIME_LONG is called, and it is kept separate from the String LASTTIME.
         */
        @Column
        private Long LASTTIME_LONG;
        @Column
        @JsonProperty("LASTTIME")
        private String LASTTIME;
        @Column
        @JsonProperty("CHILDRENSTATE")
        private String CHILDRENSTATE;
        @Column
        @JsonProperty("CHILDRENIMG")
        private String CHILDRENIMG;
        @Column
        @JsonProperty("SHIFTID")
        private String SHIFTID;
        @Column
        @JsonProperty("BUSID")
        private String BUSID;
        @Column
        @JsonProperty("CLASSID")
        private String CLASSID;
        @Column
        @JsonProperty("ISSHUTTLEBUSCHILDREN")
        private String ISSHUTTLEBUSCHILDREN;
        /**
         * CHILD_CONTACT, CARDDATA and ISTEMP come from JSON keys but lack Column. recordCardTime
         * has neither annotation and is set through setRecordCardTime.
         */
        @JsonProperty("CHILD_CONTACT")
        private ArrayList<ChildContact> CHILD_CONTACT;
        private List<GetRecordCardTimeBean.RecordCardTime> recordCardTime;
        @JsonProperty("CARDDATA")
        private ArrayList<CARDDATA> CARDDATA;
        @JsonProperty("ISTEMP")
        private String ISTEMP;
        @JsonProperty("CLASSTEAMNAME")
        @Column
        private String CLASSTEAMNAME;

        public String getCLASSTEAMNAME() {
            return CLASSTEAMNAME;
        }

        public void setCLASSTEAMNAME(String CLASSTEAMNAME) {
            this.CLASSTEAMNAME = CLASSTEAMNAME;
        }

        public String getISTEMP() {
            return ISTEMP;
        }

        public void setISTEMP(String ISTEMP) {
            this.ISTEMP = ISTEMP;
        }

        public ArrayList<CARDDATA> getCARDDATA() {
            return CARDDATA;
        }

        public void setCARDDATA(ArrayList<CARDDATA> CARDDATA) {
            this.CARDDATA = CARDDATA;
        }

        /** Appends a card, creating the list first when the row has none yet. */
        public void addCARDDATA(CARDDATA card) {
            // The list stays null until setCARDDATA or the JSON CARDDATA key supplies one. For
            // example, two calls on a new row leave a two-element list. If setCARDDATA ran first
            // with a caller's list, cards are appended to that same list object. A later
            // setCARDDATA swaps in a new list, dropping the cards added here.
            if (CARDDATA == null) {
                CARDDATA = new ArrayList<CARDDATA>();
            }
            CARDDATA.add(card);
        }

        public List<GetRecordCardTimeBean.RecordCardTime> getRecordCardTime() {
            return recordCardTime;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show through
         * getRecordCardTime.
         */
        public void setRecordCardTime(List<GetRecordCardTimeBean.RecordCardTime> registerCardTime) {
            this.recordCardTime = registerCardTime;
        }

        public ArrayList<ChildContact> getCHILD_CONTACT() {
            return CHILD_CONTACT;
        }

        public void setCHILD_CONTACT(ArrayList<ChildContact> CHILD_CONTACT) {
            this.CHILD_CONTACT = CHILD_CONTACT;
        }

        public String getISSHUTTLEBUSCHILDREN() {
            return ISSHUTTLEBUSCHILDREN;
        }

        public void setISSHUTTLEBUSCHILDREN(String ISSHUTTLEBUSCHILDREN) {
            this.ISSHUTTLEBUSCHILDREN = ISSHUTTLEBUSCHILDREN;
        }

        public String getCHILDRENIMG() {
            return CHILDRENIMG;
        }

        public void setCHILDRENIMG(String CHILDRENIMG) {
            this.CHILDRENIMG = CHILDRENIMG;
        }

        public String getBUSID() {
            return BUSID;
        }

        public void setBUSID(String BUSID) {
            this.BUSID = BUSID;
        }

        public String getSHIFTID() {
            return SHIFTID;
        }

        public void setSHIFTID(String SHIFTID) {
            this.SHIFTID = SHIFTID;
        }

        /**
         * Both setCHILDRENSTATE and setCHILDRESTATE write CHILDRENSTATE, so either spelling
         * updates the value read by getCHILDRENSTATE.
         */
        public void setCHILDRENSTATE(String CHILDRENSTATE) {
            this.CHILDRENSTATE = CHILDRENSTATE;
        }

        /**
         * getCHILDREIMG and setCHILDREIMG read and write CHILDRENIMG, the same field as
         * getCHILDRENIMG and setCHILDRENIMG, so the two pairs are interchangeable.
         */
        public String getCHILDREIMG() {
            return CHILDRENIMG;
        }

        public void setCHILDREIMG(String CHILDREIMG) {
            this.CHILDRENIMG = CHILDREIMG;
        }

        public String getCHILDRENID() {
            return CHILDRENID;
        }

        public void setCHILDRENID(String CHILDRENID) {
            this.CHILDRENID = CHILDRENID;
        }

        public String getCHILDRENNAME() {
            return CHILDRENNAME;
        }

        public void setCHILDRENNAME(String CHILDRENNAME) {
            this.CHILDRENNAME = CHILDRENNAME;
        }

        public String getCHILDRENSTATE() {
            return CHILDRENSTATE;
        }

        public void setCHILDRESTATE(String CHILDRENSTATE) {
            this.CHILDRENSTATE = CHILDRENSTATE;
        }

        public String getLASTTIME() {
            return LASTTIME;
        }

        public void setLASTTIME(String LASTTIME) {
            this.LASTTIME = LASTTIME;
        }

        public Long getLASTTIME_LONG() {
            return LASTTIME_LONG;
        }

        public void setLASTTIME_LONG(Long LASTTIME_LONG) {
            this.LASTTIME_LONG = LASTTIME_LONG;
        }

        public String getOPERATE() {
            return OPERATE;
        }

        public void setOPERATE(String OPERATE) {
            this.OPERATE = OPERATE;
        }

        public String getCLASSID() {
            return CLASSID;
        }

        public void setCLASSID(String CLASSID) {
            this.CLASSID = CLASSID;
        }

        /**
         * CARDTYPE is a primitive int, so a card without that key reads 0. STATUS and TIME are
         * Strings and stay null when absent.
         */
        public static class CARDDATA implements Serializable{
            @JsonProperty("CARDTYPE")
            private int CARDTYPE;
            @JsonProperty("STATUS")
            private String STATUS;
            @JsonProperty("TIME")
            private String TIME;

            public int getCARDTYPE() {
                return CARDTYPE;
            }

            public void setCARDTYPE(int CARDTYPE) {
                this.CARDTYPE = CARDTYPE;
            }

            public String getSTATUS() {
                return STATUS;
            }

            public void setSTATUS(String STATUS) {
                this.STATUS = STATUS;
            }

            public String getTIME() {
                return TIME;
            }

            public void setTIME(String TIME) {
                this.TIME = TIME;
            }
        }
    }
}
