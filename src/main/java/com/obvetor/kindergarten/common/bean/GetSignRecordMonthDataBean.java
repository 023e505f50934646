/*
 * Carries a monthly sign record reply. Besides the inherited BaseResponseBean part, it holds two
 * string lists, NOPRINTRECORDLIST and HADPRINTRECORDLIST, and SUMCHILDRENS as text. Keys missing
 * from the reply leave their fields null. SUMCHILDRENS must be parsed before any arithmetic; for
 * example, "25" gives 25 through Integer.parseInt, while null throws NumberFormatException.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSignRecordMonthDataBean extends BaseResponseBean implements Serializable {
    @JsonProperty("NOPRINTRECORDLIST")
    private ArrayList<String> NOPRINTRECORDLIST;
    @JsonProperty("SUMCHILDRENS")
    private String SUMCHILDRENS;
    @JsonProperty("HADPRINTRECORDLIST")
    private ArrayList<String> HADPRINTRECORDLIST;

    public String getSUMCHILDRENS() {
        return SUMCHILDRENS;
    }

    public void setSUMCHILDRENS(String sUMCHILDRENS) {
        SUMCHILDRENS = sUMCHILDRENS;
    }

    public ArrayList<String> getHADPRINTRECORDLIST() {
        return HADPRINTRECORDLIST;
    }

    public void setHADPRINTRECORDLIST(ArrayList<String> hADPRINTRECORDLIST) {
        HADPRINTRECORDLIST = hADPRINTRECORDLIST;
    }

    public ArrayList<String> getNOPRINTRECORDLIST() {
        return NOPRINTRECORDLIST;
    }

    public void setNOPRINTRECORDLIST(ArrayList<String> nOPRINTRECORDLIST) {
        NOPRINTRECORDLIST = nOPRINTRECORDLIST;
    }
}
