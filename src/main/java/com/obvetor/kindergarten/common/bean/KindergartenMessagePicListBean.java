/*
 * Adds to BaseResponseBean a RESULTDATA list in which each entry pairs a picture string with the
 * GARDENMESSAGEID it belongs to.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class KindergartenMessagePicListBean extends BaseResponseBean {

    /**
     * Here RESULTDATA is a list of entries rather than a single object, and it is null until set.
     */
    @JsonProperty("RESULTDATA")
    private ArrayList<ResultData> RESULTDATA;

    public ArrayList<ResultData> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<ResultData> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    /**
     * Entries implement Serializable but fix no serialVersionUID, so the JVM computes one from the
     * class shape, and any field change alters it.
     */
    public static class ResultData implements Serializable {
        @JsonProperty("PIC")
        private String PIC;
        @JsonProperty("GARDENMESSAGEID")
        private String GARDENMESSAGEID;

        public String getPIC() {
            return PIC;
        }

        public void setPIC(String PIC) {
            this.PIC = PIC;
        }

        public String getGARDENMESSAGEID() {
            return GARDENMESSAGEID;
        }

        public void setGARDENMESSAGEID(String GARDENMESSAGEID) {
            this.GARDENMESSAGEID = GARDENMESSAGEID;
        }
    }

}
