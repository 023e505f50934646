/*
 * Carries one parent's profile as bound from JSON: head image, id, name, phone and relation, each
 * under the uppercase key named by its JsonProperty annotation.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ParentDataBean {

    /**
     * All five fields are Strings with no defaults or checks. Any key missing from the payload
     * leaves its field null, and every setter accepts any value, null included.
     */
    @JsonProperty("HEADIMAGE")
    private String HEADIMAGE;
    @JsonProperty("PARENTID")
    private String PARENTID;
    @JsonProperty("PARENTNAME")
    private String PARENTNAME;
    @JsonProperty("PARENTPHONE")
    private String PARENTPHONE;
    @JsonProperty("RELATION")
    private String RELATION;

    public String getHEADIMAGE() {
        return HEADIMAGE;
    }

    public void setHEADIMAGE(String HEADIMAGE) {
        this.HEADIMAGE = HEADIMAGE;
    }

    public String getPARENTID() {
        return PARENTID;
    }

    public void setPARENTID(String PARENTID) {
        this.PARENTID = PARENTID;
    }

    public String getPARENTNAME() {
        return PARENTNAME;
    }

    public void setPARENTNAME(String PARENTNAME) {
        this.PARENTNAME = PARENTNAME;
    }

    public String getPARENTPHONE() {
        return PARENTPHONE;
    }

    public void setPARENTPHONE(String PARENTPHONE) {
        this.PARENTPHONE = PARENTPHONE;
    }

    public String getRELATION() {
        return RELATION;
    }

    public void setRELATION(String RELATION) {
        this.RELATION = RELATION;
    }
}
