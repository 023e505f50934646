/*
 * Maps a response whose RESULTDATA is an array of ResultData entries, each holding TEACHER_ID,
 * TEACHER_NAME, CLASS_GRADE and CLASS_NAME as strings. Both the outer bean and ResultData declare
 * Serializable, and all nested values are strings or lists of them.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetNoBindTeacherListBean extends BaseResponseBean implements Serializable {

    /**
     * Null when the key is absent; the setter keeps the list reference it is given, so changes
     * made through that reference afterwards are visible in this bean.
     */
    @JsonProperty("RESULTDATA")
    private ArrayList<ResultData> RESULTDATA;

    public ArrayList<ResultData> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<ResultData> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    public static class ResultData implements Serializable {
        @JsonProperty("TEACHER_ID")
        private String TEACHER_ID;

        public String getTEACHER_ID() {
            return TEACHER_ID;
        }

        public void setTEACHER_ID(String TEACHER_ID) {
            this.TEACHER_ID = TEACHER_ID;
        }

        public String getTEACHER_NAME() {
            return TEACHER_NAME;
        }

        public void setTEACHER_NAME(String TEACHER_NAME) {
            this.TEACHER_NAME = TEACHER_NAME;
        }

        public String getCLASS_GRADE() {
            return CLASS_GRADE;
        }

        public void setCLASS_GRADE(String CLASS_GRADE) {
            this.CLASS_GRADE = CLASS_GRADE;
        }

        /**
         * Declared after some of their accessors; Jackson binds by the annotation key, not by
         * position in the class, so reordering these fields changes nothing.
         */
        @JsonProperty("TEACHER_NAME")
        private String TEACHER_NAME;
        @JsonProperty("CLASS_GRADE")
        private String CLASS_GRADE;
        @JsonProperty("CLASS_NAME")
        private String CLASS_NAME;

        public String getCLASS_NAME() {
            return CLASS_NAME;
        }

        public void setCLASS_NAME(String CLASS_NAME) {
            this.CLASS_NAME = CLASS_NAME;
        }


    }
}
