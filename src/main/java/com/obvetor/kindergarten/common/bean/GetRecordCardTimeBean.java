/*
 * Holds the parsed reply listing card record times. The RESULTDATA array of the JSON becomes a
 * list of RecordCardTime rows, and each row field also carries the project's @Column mark, with
 * TIME_LONG marked @Primarykey. Seven row fields are bound to uppercase JSON keys. TIME_LONG,
 * CARDTIME_LONG and DATE carry no @JsonProperty, so they are not read from such keys and are set
 * through their setters.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRecordCardTimeBean extends BaseResponseBean implements Serializable {

    private static final long serialVersionUID = -191565415072282830L;

    public static class RecordCardTime implements Serializable {
        private static final long serialVersionUID = -191565417074482830L;

        /**
         * This is a boxed Long, so it stays null until setTIME_LONG fills it. Unboxing it to a
         * long before then throws NullPointerException.
         */
        @Primarykey
        @Column
        private Long TIME_LONG;                     //时间戳

        @Column
        @JsonProperty("CLASSID")
        private String CLASSID;                      //班级ID

        @Column
        @JsonProperty("TIME")
        private String TIME;                        //打卡时间

        /**
         * Like TIME_LONG, this is boxed and not bound to a JSON key. It is stored separately from
         * the CARDTIME string, so the two can disagree if only one is updated.
         */
        @Column
        private Long CARDTIME_LONG;             //卡记录时间戳

        @Column
        @JsonProperty("CARDTIME")
        private String CARDTIME;                    //卡记录时间

        @Column
        @JsonProperty("IDENTITY")
        private String IDENTITY;                    //用户身份

        @Column
        @JsonProperty("CHILDRENID")
        private String CHILDRENID;

        /**
         * A primitive int, so a row without MACHINETYPE reads as 0 rather than null, and an absent
         * value cannot be told from an explicit 0.
         */
        @Column
        @JsonProperty("MACHINETYPE")
        private int MACHINETYPE;

        @Column
        @JsonProperty("SHIFTID")
        private String SHIFTID;

        @Column
        private String DATE;

        public String getSHIFTID() {
            return SHIFTID;
        }

        public void setSHIFTID(String sHIFTID) {
            SHIFTID = sHIFTID;
        }

        public int getMACHINETYPE() {
            return MACHINETYPE;
        }

        public void setMACHINETYPE(int mACHINETYPE) {
            MACHINETYPE = mACHINETYPE;
        }

        public String getCHILDRENID() {
            return CHILDRENID;
        }

        public void setCHILDRENID(String cHILDRENID) {
            CHILDRENID = cHILDRENID;
        }

        public Long getTIME_LONG() {
            return TIME_LONG;
        }

        public void setTIME_LONG(Long tIME_LONG) {
            TIME_LONG = tIME_LONG;
        }

        public String getTIME() {
            return TIME;
        }

        public void setTIME(String tIME) {
            TIME = tIME;
        }

        public Long getCARDTIME_LONG() {
            return CARDTIME_LONG;
        }

        public void setCARDTIME_LONG(Long cARDTIME_LONG) {
            CARDTIME_LONG = cARDTIME_LONG;
        }

        public String getCARDTIME() {
            return CARDTIME;
        }

        public void setCARDTIME(String cARDTIME) {
            CARDTIME = cARDTIME;
        }

        public String getIDENTITY() {
            return IDENTITY;
        }

        public void setIDENTITY(String iDENTITY) {
            IDENTITY = iDENTITY;
        }

        public String getCLASSID() {
            return CLASSID;
        }

        public void setCLASSID(String cLASSID) {
            CLASSID = cLASSID;
        }

        public String getDATE() {
            return DATE;
        }

        public void setDATE(String dATE) {
            DATE = dATE;
        }

    }

    /**
     * This list is public and starts as an empty list, so a reply without RESULTDATA still yields
     * an empty list rather than null. The annotation maps the key, while the getter and setter
     * keep the Java name.
     */
    @JsonProperty("RESULTDATA")
    public ArrayList<RecordCardTime> recordCardTime = new ArrayList<>();

    public ArrayList<RecordCardTime> getRecordCardTime() {
        return recordCardTime;
    }

    public void setRecordCardTime(ArrayList<RecordCardTime> recordCardTime) {
        this.recordCardTime = recordCardTime;
    }

}
