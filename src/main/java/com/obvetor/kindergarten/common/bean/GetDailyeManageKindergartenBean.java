/*
 * Binds a response with COMMENT and COMMENTNAME strings and a RESULTDATA list typed with
 * GetDailyeManagementChangeBean.ItemsBean. This is the same element type the home variant uses, so
 * both read their item lists the same way.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GetDailyeManageKindergartenBean extends BaseResponseBean {
    @JsonProperty("COMMENT")
    private String COMMENT;
    @JsonProperty("COMMENTNAME")
    private String COMMENTNAME;

    public ArrayList<GetDailyeManagementChangeBean.ItemsBean> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<GetDailyeManagementChangeBean.ItemsBean> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    /**
     * A missing RESULTDATA key leaves this field null rather than empty, so iterate it only after
     * a null check.
     */
    @JsonProperty("RESULTDATA")
    private ArrayList<GetDailyeManagementChangeBean.ItemsBean> RESULTDATA;

    public String getCOMMENT() {
        return COMMENT;
    }

    public void setCOMMENT(String COMMENT) {
        this.COMMENT = COMMENT;
    }

    public String getCOMMENTNAME() {
        return COMMENTNAME;
    }

    public void setCOMMENTNAME(String COMMENTNAME) {
        this.COMMENTNAME = COMMENTNAME;
    }
}
