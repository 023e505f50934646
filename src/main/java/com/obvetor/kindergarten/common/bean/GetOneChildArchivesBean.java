/*
 * Maps one child's archive response: RESULTDATA becomes a GetOneChildArchives holding the child's
 * string fields, two long values and a list of ChildContact entries, while the top-level arrays
 * RESULTALBUMTIME and RESULTMOMENTTIME are read beside it as lists of Long. Both the outer and the
 * nested class declare a fixed serialVersionUID, so Java serialization checks those values instead
 * of computing identifiers from the class shape.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetOneChildArchivesBean extends BaseResponseBean implements Serializable {

    /**
     * Changing this value makes instances written before the change fail to deserialize with
     * InvalidClassException; adding fields while keeping it leaves old serialized forms readable.
     */
    private static final long serialVersionUID = -191565417072632810L;
    @JsonProperty("RESULTDATA")
    private GetOneChildArchives RESULTDATA;

    public GetOneChildArchives getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(GetOneChildArchives RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    /**
     * Elements are boxed Long, so a JSON null inside the array becomes a null element, and
     * unboxing it, as in for (long t : list), throws NullPointerException.
     */
    @JsonProperty("RESULTALBUMTIME")
    private ArrayList<Long> RESULTALBUMTIME;
    @JsonProperty("RESULTMOMENTTIME")
    private ArrayList<Long> RESULTMOMENTTIME;

    public ArrayList<Long> getRESULTALBUMTIME() {
        return RESULTALBUMTIME;
    }

    public void setRESULTALBUMTIME(ArrayList<Long> RESULTALBUMTIME) {
        this.RESULTALBUMTIME = RESULTALBUMTIME;
    }


    public ArrayList<Long> getRESULTMOMENTTIME() {
        return RESULTMOMENTTIME;
    }

    public void setRESULTMOMENTTIME(ArrayList<Long> RESULTMOMENTTIME) {
        this.RESULTMOMENTTIME = RESULTMOMENTTIME;
    }

    public static class GetOneChildArchives implements Serializable {

        /**
         * Differs from the outer class's value; each serializable class is checked against its own
         * identifier, so the two need not match.
         */
        private static final long serialVersionUID = -191565127072632810L;

        /**
         * Primitive long, as is CHILD_BIRTHDAY: a missing key leaves 0 rather than null, so a
         * caller cannot tell an absent value from a real 0.
         */
        @JsonProperty("CHILD_ADMISSION")
        private long CHILD_ADMISSION;

        public String getCHILD_SEX() {
            return CHILD_SEX;
        }

        public void setCHILD_SEX(String CHILD_SEX) {
            this.CHILD_SEX = CHILD_SEX;
        }

        @JsonProperty("CHILD_SEX")
        private String CHILD_SEX;

        public long getCHILD_ADMISSION() {
            return CHILD_ADMISSION;
        }

        public void setCHILD_ADMISSION(long CHILD_ADMISSION) {
            this.CHILD_ADMISSION = CHILD_ADMISSION;
        }

        public long getCHILD_BIRTHDAY() {
            return CHILD_BIRTHDAY;
        }

        public void setCHILD_BIRTHDAY(long CHILD_BIRTHDAY) {
            this.CHILD_BIRTHDAY = CHILD_BIRTHDAY;
        }

        public String getCHILD_ICON() {
            return CHILD_ICON;
        }

        public void setCHILD_ICON(String CHILD_ICON) {
            this.CHILD_ICON = CHILD_ICON;
        }

        public String getCHILD_ID() {
            return CHILD_ID;
        }

        public void setCHILD_ID(String CHILD_ID) {
            this.CHILD_ID = CHILD_ID;
        }

        public String getCHILD_NAME() {
            return CHILD_NAME;
        }

        public void setCHILD_NAME(String CHILD_NAME) {
            this.CHILD_NAME = CHILD_NAME;
        }

        public String getCHILD_OPENTIME() {
            return CHILD_OPENTIME;
        }

        public void setCHILD_OPENTIME(String CHILD_OPENTIME) {
            this.CHILD_OPENTIME = CHILD_OPENTIME;
        }

        public ArrayList<ChildContact> getCHILD_PARENTS() {
            return CHILD_PARENTS;
        }

        public void setCHILD_PARENTS(ArrayList<ChildContact> CHILD_PARENTS) {
            this.CHILD_PARENTS = CHILD_PARENTS;
        }

        @JsonProperty("CHILD_BIRTHDAY")
        private long CHILD_BIRTHDAY;
        @JsonProperty("CHILD_ICON")
        private String CHILD_ICON;
        @JsonProperty("CHILD_ID")
        private String CHILD_ID;
        @JsonProperty("CHILD_NAME")
        private String CHILD_NAME;
        @JsonProperty("CHILD_OPENTIME")
        private String CHILD_OPENTIME;
        /**
         * Stays null when CHILD_PARENTS is missing; its element type is the same ChildContact that
         * GetPickUpMessageBean uses for CHILD_CONTACT.
         */
        @JsonProperty("CHILD_PARENTS")
        private ArrayList<ChildContact> CHILD_PARENTS;
    }
}
