/*
 * Wraps a single TIME string bound from JSON, alongside the fields inherited from
 * BaseResponseBean.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PickUpMessageAllLeaveBean extends BaseResponseBean {

    @JsonProperty("TIME")
    private String TIME;

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }
}
