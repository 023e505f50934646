/*
 * Reads the two top-level keys SUMPERSON and CHILDRENNAMELIST straight into this bean, with no
 * RESULTDATA wrapper.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 未打卡的小孩信息
 */
public class GetNoPunchCardNameBean extends BaseResponseBean implements Serializable {

    /**
     * A String, not a number, and not computed from CHILDRENNAMELIST, so nothing here keeps it
     * equal to that list's size.
     */
    @JsonProperty("SUMPERSON")
    private String SUMPERSON;

    public String getSUMPERSON() {
        return SUMPERSON;
    }

    public void setSUMPERSON(String SUMPERSON) {
        this.SUMPERSON = SUMPERSON;
    }

    public ArrayList<String> getCHILDRENNAMELIST() {
        return CHILDRENNAMELIST;
    }

    public void setCHILDRENNAMELIST(ArrayList<String> CHILDRENNAMELIST) {
        this.CHILDRENNAMELIST = CHILDRENNAMELIST;
    }

    @JsonProperty("CHILDRENNAMELIST")
    private ArrayList<String> CHILDRENNAMELIST;
}
