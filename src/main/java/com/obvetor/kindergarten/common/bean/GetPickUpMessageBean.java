/*
 * Maps a pick-up message response whose values sit at the top level of the JSON rather than inside
 * a RESULTDATA object: child id, name, class team, status and image, the contact list, bus shift
 * id and state, two time values, and type, card, machine, identity and teacher strings. Every
 * scalar is kept as a String with no parsing or validation, so callers convert TIME, CARDTIME and
 * the rest themselves. Each setter stores its argument directly, and the bean adds no behaviour
 * beyond its accessors.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPickUpMessageBean extends BaseResponseBean implements Serializable {

    /**
     * Fixed so Java serialization does not derive an identifier from the field layout; adding
     * fields keeps old serialized forms readable, while changing this number makes them fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -191565417072282630L;

    @JsonProperty("CHILDRENCLASSTEAM")
    private String CHILDRENCLASSTEAM;
    @JsonProperty("CHILDRENSTATUS")
    private String CHILDRENSTATUS;
    @JsonProperty("CHILDRENIMG")
    private String CHILDRENIMG;
    /**
     * Null when the key is absent; setCHILD_CONTACT keeps the caller's list object, so later edits
     * to that list are visible through getCHILD_CONTACT.
     */
    @JsonProperty("CHILD_CONTACT")
    private ArrayList<ChildContact> CHILD_CONTACT;
    @JsonProperty("BUSSHIFTSTATE")
    private String BUSSHIFTSTATE;
    @JsonProperty("CHILDRENID")
    private String CHILDRENID;
    @JsonProperty("CHILDRENNAME")
    private String CHILDRENNAME;
    /**
     * Both times are raw strings from the response; their format is whatever the server sends, and
     * nothing here checks that they parse.
     */
    @JsonProperty("TIME")
    private String TIME;
    @JsonProperty("CARDTIME")
    private String CARDTIME;
    @JsonProperty("TYPE")
    private String TYPE;
    @JsonProperty("PRINTCARD")
    private String PRINTCARD;
    @JsonProperty("MACHINETYPE")
    private String MACHINETYPE;
    @JsonProperty("BUSSHIFTID")
    private String BUSSHIFTID;
    @JsonProperty("IDENTITY")
    private String IDENTITY;
    @JsonProperty("TEACHERID")
    private String TEACHERID;

    public String getCHILDRENCLASSTEAM() {
        return CHILDRENCLASSTEAM;
    }

    public void setCHILDRENCLASSTEAM(String CHILDRENCLASSTEAM) {
        this.CHILDRENCLASSTEAM = CHILDRENCLASSTEAM;
    }

    public String getCHILDRENSTATUS() {
        return CHILDRENSTATUS;
    }

    public void setCHILDRENSTATUS(String CHILDRENSTATUS) {
        this.CHILDRENSTATUS = CHILDRENSTATUS;
    }

    public String getCHILDRENIMG() {
        return CHILDRENIMG;
    }

    public void setCHILDRENIMG(String CHILDRENIMG) {
        this.CHILDRENIMG = CHILDRENIMG;
    }

    public ArrayList<ChildContact> getCHILD_CONTACT() {
        return CHILD_CONTACT;
    }

    public void setCHILD_CONTACT(ArrayList<ChildContact> CHILD_CONTACT) {
        this.CHILD_CONTACT = CHILD_CONTACT;
    }

    public String getBUSSHIFTSTATE() {
        return BUSSHIFTSTATE;
    }

    public void setBUSSHIFTSTATE(String BUSSHIFTSTATE) {
        this.BUSSHIFTSTATE = BUSSHIFTSTATE;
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

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }

    public String getCARDTIME() {
        return CARDTIME;
    }

    public void setCARDTIME(String CARDTIME) {
        this.CARDTIME = CARDTIME;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getPRINTCARD() {
        return PRINTCARD;
    }

    public void setPRINTCARD(String PRINTCARD) {
        this.PRINTCARD = PRINTCARD;
    }

    public String getMACHINETYPE() {
        return MACHINETYPE;
    }

    public void setMACHINETYPE(String MACHINETYPE) {
        this.MACHINETYPE = MACHINETYPE;
    }

    public String getBUSSHIFTID() {
        return BUSSHIFTID;
    }

    public void setBUSSHIFTID(String BUSSHIFTID) {
        this.BUSSHIFTID = BUSSHIFTID;
    }

    public String getIDENTITY() {
        return IDENTITY;
    }

    public void setIDENTITY(String IDENTITY) {
        this.IDENTITY = IDENTITY;
    }

    public String getTEACHERID() {
        return TEACHERID;
    }

    public void setTEACHERID(String TEACHERID) {
        this.TEACHERID = TEACHERID;
    }
}
