/*
 * Represents a single comment in a homework exchange. It has a sender (FROMID, FROMNAME,
 * FROMPEOPLEID), a receiver (TOID, TONAME, TOPEOPLEID), its CONTENT, an ISSELF flag and the
 * MOMENTS_ID it belongs to. Every field is both bound to a JSON key by @JsonProperty and marked
 * @Column, so one object serves the parsed reply and the project's column mapping.
 * HomeworkDetailsBean holds these objects in each child homework's COMMENT list.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.kindergarten.common.db.Column;

public class HomeworkComment {

    /**
     * The JSON key and the field name are spelled the same way. Renaming only one side stops this
     * value from being read or matched.
     */
    @JsonProperty("CHILDHOMEWROKCOMMENT_ID")
    @Column
    private String CHILDHOMEWROKCOMMENT_ID;
    @JsonProperty("CONTENT")
    @Column
    private String CONTENT;
    /**
     * ISSELF is a String, not a boolean, so callers must compare its text. Whatever value the
     * server sends is kept exactly as given.
     */
    @JsonProperty("ISSELF")
    @Column
    private String ISSELF;
    @JsonProperty("FROMID")
    @Column
    private String FROMID;
    @JsonProperty("FROMNAME")
    @Column
    private String FROMNAME;
    @JsonProperty("FROMPEOPLEID")
    @Column
    private String FROMPEOPLEID;
    @JsonProperty("MOMENTS_ID")
    @Column
    private String MOMENTS_ID;
    @JsonProperty("TOID")
    @Column
    private String TOID;
    @JsonProperty("TONAME")
    @Column
    private String TONAME;
    @JsonProperty("TOPEOPLEID")
    @Column
    private String TOPEOPLEID;

    public String getFROMPEOPLEID() {
        return FROMPEOPLEID;
    }

    public void setFROMPEOPLEID(String fROMPEOPLEID) {
        FROMPEOPLEID = fROMPEOPLEID;
    }

    public String getTOPEOPLEID() {
        return TOPEOPLEID;
    }

    public void setTOPEOPLEID(String tOPEOPLEID) {
        TOPEOPLEID = tOPEOPLEID;
    }

    public String getMOMENTS_ID() {
        return MOMENTS_ID;
    }

    public void setMOMENTS_ID(String mOMENTS_ID) {
        MOMENTS_ID = mOMENTS_ID;
    }

    public String getISSELF() {
        return ISSELF;
    }

    public void setISSELF(String iSSELF) {
        ISSELF = iSSELF;
    }

    public String getCHILDHOMEWROKCOMMENT_ID() {
        return CHILDHOMEWROKCOMMENT_ID;
    }

    public void setCHILDHOMEWROKCOMMENT_ID(String cHILDHOMEWROKCOMMENT_ID) {
        CHILDHOMEWROKCOMMENT_ID = cHILDHOMEWROKCOMMENT_ID;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String cONTENT) {
        CONTENT = cONTENT;
    }

    public String getFROMID() {
        return FROMID;
    }

    public void setFROMID(String fROMID) {
        FROMID = fROMID;
    }

    public String getFROMNAME() {
        return FROMNAME;
    }

    public void setFROMNAME(String fROMNAME) {
        FROMNAME = fROMNAME;
    }

    public String getTOID() {
        return TOID;
    }

    public void setTOID(String tOID) {
        TOID = tOID;
    }

    public String getTONAME() {
        return TONAME;
    }

    public void setTONAME(String tONAME) {
        TONAME = tONAME;
    }
}
