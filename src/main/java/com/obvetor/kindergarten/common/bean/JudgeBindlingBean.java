/*
 * Adds to BaseResponseBean a RESULTDATA object holding a single CARD_ID string.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class JudgeBindlingBean extends BaseResponseBean implements Serializable {

    @JsonProperty("RESULTDATA")
    private ResultData RESULTDATA;

    public ResultData getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ResultData RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    /**
     * ResultData is an inner, non-static class, so each instance holds a reference to an enclosing
     * JudgeBindlingBean and cannot be created without one.
     */
    public class ResultData implements Serializable {
        @JsonProperty("CARD_ID")
        private String CARD_ID;

        public String getCARD_ID() {
            return CARD_ID;
        }

        public void setCARD_ID(String CARD_ID) {
            this.CARD_ID = CARD_ID;
        }
    }
}
