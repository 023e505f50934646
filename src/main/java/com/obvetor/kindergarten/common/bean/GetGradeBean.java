/*
 * Maps a grade-list response: the array found under the RESULTDATA key is read into a list of
 * GradeInfo, each holding a GRADE and a GRADEID string.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGradeBean extends BaseResponseBean {
    /**
     * The Java name differs from the key: Jackson matches on the annotation, so the JSON field
     * must still be RESULTDATA even though the accessors say GRADELIST.
     */
    @JsonProperty("RESULTDATA")
    private ArrayList<GradeInfo> GRADELIST;

    public ArrayList<GradeInfo> getGRADELIST() {
        return GRADELIST;
    }

    public void setGRADELIST(ArrayList<GradeInfo> GRADELIST) {
        this.GRADELIST = GRADELIST;
    }

    public static class GradeInfo implements Serializable {

        @JsonProperty("GRADE")
        private String GRADE;

        public String getGRADE() {
            return GRADE;
        }

        public void setGRADE(String GRADE) {
            this.GRADE = GRADE;
        }

        public String getGRADEID() {
            return GRADEID;
        }

        public void setGRADEID(String GRADEID) {
            this.GRADEID = GRADEID;
        }

        @JsonProperty("GRADEID")
        private String GRADEID;
    }
}
