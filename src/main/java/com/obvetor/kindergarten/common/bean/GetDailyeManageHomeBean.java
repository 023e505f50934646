/*
 * Binds a response carrying two comment strings, BADCOMMENT and GOODCOMMENT, plus a RESULTDATA
 * list. The list elements reuse GetDailyeManagementChangeBean.ItemsBean, so any change to that
 * nested class also changes how this response is read.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GetDailyeManageHomeBean extends BaseResponseBean {
    @JsonProperty("BADCOMMENT")
    private String BADCOMMENT;//差评
    @JsonProperty("GOODCOMMENT")
    private String GOODCOMMENT;

    public ArrayList<GetDailyeManagementChangeBean.ItemsBean> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<GetDailyeManagementChangeBean.ItemsBean> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    /**
     * Elements are built as ItemsBean, binding the ITEMNAME, ITEMID, ITEMPIC and ITEMVALUE
     * strings.
     */
    @JsonProperty("RESULTDATA")
    private ArrayList<GetDailyeManagementChangeBean.ItemsBean> RESULTDATA;

    public String getGOODCOMMENT() {
        return GOODCOMMENT;
    }

    public void setGOODCOMMENT(String GOODCOMMENT) {
        this.GOODCOMMENT = GOODCOMMENT;
    }

    public String getBADCOMMENT() {
        return BADCOMMENT;
    }

    public void setBADCOMMENT(String BADCOMMENT) {
        this.BADCOMMENT = BADCOMMENT;
    }
}
