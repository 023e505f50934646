/*
 * Maps a schedule response in which RESULTDATA is an array, with one EveryDayCourse per element
 * carrying the id, time, morning and afternoon lessons, remark and picture fields. Jackson binds
 * each field through its @JsonProperty key, so the way annotated fields are interleaved with the
 * accessors has no effect on mapping. No field is parsed or validated; every value is stored as
 * the text the server sent.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetLessonScheduleChangeBean extends BaseResponseBean {

    /**
     * Stays null if the response lacks RESULTDATA; the setter keeps the caller's list itself
     * rather than a copy, so later edits to that list show through the getter.
     */
    @JsonProperty("RESULTDATA")
    private ArrayList<EveryDayCourse> RESULTDATA;

    public ArrayList<EveryDayCourse> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<EveryDayCourse> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    public static class EveryDayCourse implements Serializable {

        /**
         * SCHEDULE_ID	课程表ID
         * SCHEDULETIME	课程表时间
         * AM_LESSON	上午课程
         * PM_LESSON	下午课程
         * REMARK	备注
         * ISPICTURE	是否有附属图片
         * PIC	附属图片
         */

        @JsonProperty("SCHEDULE_ID")
        private String SCHEDULE_ID;

        public String getSCHEDULE_ID() {
            return SCHEDULE_ID;
        }

        public void setSCHEDULE_ID(String SCHEDULE_ID) {
            this.SCHEDULE_ID = SCHEDULE_ID;
        }

        public String getSCHEDULETIME() {
            return SCHEDULETIME;
        }

        public void setSCHEDULETIME(String SCHEDULETIME) {
            this.SCHEDULETIME = SCHEDULETIME;
        }

        /**
         * Held as raw text; no date parsing happens in this bean, so any format the server sends
         * is accepted as is.
         */
        @JsonProperty("SCHEDULETIME")
        private String SCHEDULETIME;

        public String getAM_LESSON() {
            return AM_LESSON;
        }

        public void setAM_LESSON(String AM_LESSON) {
            this.AM_LESSON = AM_LESSON;
        }

        @JsonProperty("AM_LESSON")
        private String AM_LESSON;

        public String getPM_LESSON() {
            return PM_LESSON;
        }

        public void setPM_LESSON(String PM_LESSON) {
            this.PM_LESSON = PM_LESSON;
        }

        @JsonProperty("PM_LESSON")
        private String PM_LESSON;

        public String getREMARK() {
            return REMARK;
        }

        public void setREMARK(String REMARK) {
            this.REMARK = REMARK;
        }

        @JsonProperty("REMARK")
        private String REMARK;

        public String getISPICTURE() {
            return ISPICTURE;
        }

        public void setISPICTURE(String ISPICTURE) {
            this.ISPICTURE = ISPICTURE;
        }

        /**
         * Kept as a String rather than a boolean, so the flag text passes through unchanged and
         * callers must compare it as text.
         */
        @JsonProperty("ISPICTURE")
        private String ISPICTURE;

        public String getPIC() {
            return PIC;
        }

        public void setPIC(String PIC) {
            this.PIC = PIC;
        }

        /**
         * Read independently of ISPICTURE; nothing here clears or checks PIC based on that flag,
         * so both must be read together by callers.
         */
        @JsonProperty("PIC")
        private String PIC;


    }
}
