/*
 * Binds a paged response with four string summary values (ATTENDANCE, RECORDED, MAXSIZE and
 * PAGENO) and two independent lists: RESULTDATA, holding records keyed by CHILDRENID, and ITEMS,
 * holding item records. ItemsBean is also the element type of the RESULTDATA lists in
 * GetDailyeManageHomeBean and GetDailyeManageKindergartenBean, so three responses share it. Both
 * nested classes implement Serializable with fixed version ids, so their instances can pass
 * through Java serialization.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetDailyeManagementChangeBean extends BaseResponseBean {

    /**
     * Summary values stay strings. Callers that compare or add them must parse them first, and a
     * missing key leaves them null.
     */
    @JsonProperty("ATTENDANCE")
    private String ATTENDANCE;
    @JsonProperty("RECORDED")
    private String RECORDED;
    @JsonProperty("MAXSIZE")
    private String MAXSIZE;
    @JsonProperty("PAGENO")
    private String PAGENO;
    /**
     * RESULTDATA and ITEMS bind to separate keys. Nothing in this class links an entry in one list
     * to an entry in the other.
     */
    @JsonProperty("RESULTDATA")
    private ArrayList<GetDailyManagementResultData> RESULTDATA;
    @JsonProperty("ITEMS")
    private ArrayList<ItemsBean> ITEMS;

    public ArrayList<ItemsBean> getITEMS() {
        return ITEMS;
    }

    public void setITEMS(ArrayList<ItemsBean> ITEMS) {
        this.ITEMS = ITEMS;
    }

    public String getRECORDED() {
        return RECORDED;
    }

    public void setRECORDED(String RECORDED) {
        this.RECORDED = RECORDED;
    }

    public String getATTENDANCE() {
        return ATTENDANCE;
    }

    public void setATTENDANCE(String ATTENDANCE) {
        this.ATTENDANCE = ATTENDANCE;
    }

    public String getMAXSIZE() {
        return MAXSIZE;
    }

    public void setMAXSIZE(String MAXSIZE) {
        this.MAXSIZE = MAXSIZE;
    }

    public String getPAGENO() {
        return PAGENO;
    }

    public void setPAGENO(String PAGENO) {
        this.PAGENO = PAGENO;
    }

    public ArrayList<GetDailyManagementResultData> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<GetDailyManagementResultData> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    /**
     * ITEMVALUE arrives as a quoted string, as the sample line shows, so a caller that needs the
     * number must parse it. For example, "50" becomes 50 through Integer.parseInt, while an empty
     * or non-numeric value throws NumberFormatException.
     */
    public static class ItemsBean implements Serializable {
//"ITEMID":"80f73ab0-06f8-4ea9-8fb4-8faf67e460b6","ITEMNAME":"用餐","ITEMPIC":"","ITEMVALUE":"50"

        private static final long serialVersionUID = -191542437053382210L;
        @JsonProperty("ITEMNAME")
        private String ITEMNAME;
        @JsonProperty("ITEMID")
        private String ITEMID;
        @JsonProperty("ITEMPIC")
        private String ITEMPIC;
        @JsonProperty("ITEMVALUE")
        private String ITEMVALUE;

        public String getITEMVALUE() {
            return ITEMVALUE;
        }

        public void setITEMVALUE(String ITEMVALUE) {
            this.ITEMVALUE = ITEMVALUE;
        }

        public String getITEMID() {
            return ITEMID;
        }

        public void setITEMID(String ITEMID) {
            this.ITEMID = ITEMID;
        }

        public String getITEMNAME() {
            return ITEMNAME;
        }

        public void setITEMNAME(String ITEMNAME) {
            this.ITEMNAME = ITEMNAME;
        }

        public String getITEMPIC() {
            return ITEMPIC;
        }

        public void setITEMPIC(String ITEMPIC) {
            this.ITEMPIC = ITEMPIC;
        }
    }

    /**
     * Each record holds six strings, each bound to one uppercase key. The getters and setters pass
     * values through unchanged, so empty strings from the JSON reach callers as they are.
     */
    public static class GetDailyManagementResultData implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized instances readable after compatible edits.
         * Changing it makes older serialized data fail with InvalidClassException.
         */
        private static final long serialVersionUID = -191565417052282810L;
        @JsonProperty("CHILDRENID")
        private String CHILDRENID;
        @JsonProperty("CHILDRENNAME")
        private String CHILDRENNAME;
        @JsonProperty("IMAGE")
        private String IMAGE;
        /**
         * DAILYMANAGEMENTHOMEID and DAILYMANAGEMENTID bind to different keys, and either one may
         * be null independently of the other.
         */
        @JsonProperty("DAILYMANAGEMENTHOMEID")
        private String DAILYMANAGEMENTHOMEID;
        @JsonProperty("DAILYMANAGEMENTID")
        private String DAILYMANAGEMENTID;
        @JsonProperty("COMMENT")
        private String COMMENT;

        public String getDAILYMANAGEMENTHOMEID() {
            return DAILYMANAGEMENTHOMEID;
        }

        public void setDAILYMANAGEMENTHOMEID(String DAILYMANAGEMENTHOMEID) {
            this.DAILYMANAGEMENTHOMEID = DAILYMANAGEMENTHOMEID;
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

        public String getIMAGE() {
            return IMAGE;
        }

        public void setIMAGE(String IMAGE) {
            this.IMAGE = IMAGE;
        }

        public String getDAILYMANAGEMENTID() {
            return DAILYMANAGEMENTID;
        }

        public void setDAILYMANAGEMENTID(String DAILYMANAGEMENTID) {
            this.DAILYMANAGEMENTID = DAILYMANAGEMENTID;
        }

        public String getCOMMENT() {
            return COMMENT;
        }

        public void setCOMMENT(String COMMENT) {
            this.COMMENT = COMMENT;
        }
    }
}
