/*
 * Models a response whose RESULTLIST array holds groups. Each group has an end time, a group
 * number, a time string and its own CHILDRENDATA list. RESULTLIST entries can be sorted by group
 * number through their compareTo, while the children inside each group keep the order in which
 * Jackson read them.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GetChildrenWeekStarBean extends BaseResponseBean {

    @JsonProperty("RESULTLIST")
    private List<RESULTLIST> RESULTLIST;

    public List<RESULTLIST> getRESULTLIST() {
        return RESULTLIST;
    }

    public void setRESULTLIST(List<RESULTLIST> RESULTLIST) {
        this.RESULTLIST = RESULTLIST;
    }


    public static class RESULTLIST implements Comparable<RESULTLIST> {
        @JsonProperty("CHILDRENDATA")
        private List<CHILDRENDATA> CHILDRENDATA;
        /**
         * ENDDATE and GROUP are primitives, so a missing key leaves them at 0 rather than null. A
         * group with no GROUP key therefore sorts before any group with a positive number.
         */
        @JsonProperty("ENDDATE")
        private long ENDDATE;
        @JsonProperty("GROUP")
        private int GROUP;
        @JsonProperty("TIME")
        private String TIME;

        public List<CHILDRENDATA> getCHILDRENDATA() {
            return CHILDRENDATA;
        }

        public void setCHILDRENDATA(List<CHILDRENDATA> CHILDRENDATA) {
            this.CHILDRENDATA = CHILDRENDATA;
        }

        public long getENDDATE() {
            return ENDDATE;
        }

        public void setENDDATE(long ENDDATE) {
            this.ENDDATE = ENDDATE;
        }

        public int getGROUP() {
            return GROUP;
        }

        public void setGROUP(int GROUP) {
            this.GROUP = GROUP;
        }

        public String getTIME() {
            return TIME;
        }

        public void setTIME(String TIME) {
            this.TIME = TIME;
        }

        @Override
        public int compareTo(RESULTLIST another) {
            // Integer.compare avoids the overflow that a plain subtraction of two ints could hit.
            // For GROUP 2 against GROUP 5 it returns a negative number, so group 2 sorts first.
            // Equal groups return 0, and a stable sort such as Collections.sort leaves them in
            // their list order; a null argument throws NullPointerException.
            return Integer.compare(this.getGROUP(), another.getGROUP());
        }
    }

    public static class CHILDRENDATA {
        @JsonProperty("CHILDRENID")
        private String CHILDRENID;
        @JsonProperty("CHILDRENIMG")
        private String CHILDRENIMG;
        @JsonProperty("CHILDRENNAME")
        private String CHILDRENNAME;

        public String getCHILDRENID() {
            return CHILDRENID;
        }

        public void setCHILDRENID(String CHILDRENID) {
            this.CHILDRENID = CHILDRENID;
        }

        public String getCHILDRENIMG() {
            return CHILDRENIMG;
        }

        public void setCHILDRENIMG(String CHILDRENIMG) {
            this.CHILDRENIMG = CHILDRENIMG;
        }

        public String getCHILDRENNAME() {
            return CHILDRENNAME;
        }

        public void setCHILDRENNAME(String CHILDRENNAME) {
            this.CHILDRENNAME = CHILDRENNAME;
        }
    }
}
