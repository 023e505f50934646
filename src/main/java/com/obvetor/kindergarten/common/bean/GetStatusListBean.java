/*
 * Parses a status list reply in three levels. DATA holds Data items, each Data holds an ITEMID, an
 * ITEMNAME and a STATUSLIST, and each StatusList entry carries STATUSID, STATUSNAME, STATUSUUID
 * and STATUSIMAGE strings. Jackson builds the nested objects from the @JsonProperty keys, so a
 * reply shaped as DATA[{ITEMID, ITEMNAME, STATUSLIST[{STATUSID, ...}]}] fills the whole tree in
 * one pass. Lists absent from the reply stay null.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GetStatusListBean extends BaseResponseBean {
    @JsonProperty("DATA")
    private ArrayList<Data> DATA;

    public ArrayList<Data> getDATA() {
        return DATA;
    }

    public void setDATA(ArrayList<Data> dATA) {
        DATA = dATA;
    }

    public static class Data {
        @JsonProperty("ITEMID")
        private String ITEMID;
        @JsonProperty("ITEMNAME")
        private String ITEMNAME;
        /**
         * Unlike its sibling fields, this one is public, so it can be read or replaced directly as
         * well as through the getter and setter. Both routes reach the same list.
         */
        @JsonProperty("STATUSLIST")
        public ArrayList<StatusList> STATUSLIST;

        public String getITEMID() {
            return ITEMID;
        }

        public void setITEMID(String iTEMID) {
            ITEMID = iTEMID;
        }

        public String getITEMNAME() {
            return ITEMNAME;
        }

        public void setITEMNAME(String iTEMNAME) {
            ITEMNAME = iTEMNAME;
        }

        public ArrayList<StatusList> getSTATUSLIST() {
            return STATUSLIST;
        }

        public void setSTATUSLIST(ArrayList<StatusList> sTATUSLIST) {
            STATUSLIST = sTATUSLIST;
        }

        /**
         * Declared static so Jackson can create entries without an enclosing Data instance. All
         * four values stay as raw strings.
         */
        public static class StatusList {
            @JsonProperty("STATUSID")
            private String STATUSID;
            @JsonProperty("STATUSIMAGE")
            private String STATUSIMAGE;
            @JsonProperty("STATUSNAME")
            private String STATUSNAME;
            @JsonProperty("STATUSUUID")
            private String STATUSUUID;

            public String getSTATUSID() {
                return STATUSID;
            }

            public void setSTATUSID(String sTATUSID) {
                STATUSID = sTATUSID;
            }

            public String getSTATUSNAME() {
                return STATUSNAME;
            }

            public void setSTATUSNAME(String sTATUSNAME) {
                STATUSNAME = sTATUSNAME;
            }

            public String getSTATUSUUID() {
                return STATUSUUID;
            }

            public void setSTATUSUUID(String sTATUSUUID) {
                STATUSUUID = sTATUSUUID;
            }

            public String getSTATUSIMAGE() {
                return STATUSIMAGE;
            }

            public void setSTATUSIMAGE(String sTATUSIMAGE) {
                STATUSIMAGE = sTATUSIMAGE;
            }
        }
    }

}
