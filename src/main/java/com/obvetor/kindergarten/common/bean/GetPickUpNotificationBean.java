/*
 * Maps a single pick-up notification whose ID, TITLE, CONTENT, ISREAD, TIME, ISURGENT and TYPE
 * keys sit at the top level of the response, each held as a String. The accessors only read and
 * write these fields, with no parsing or defaults.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class GetPickUpNotificationBean extends BaseResponseBean implements Serializable {

    /**
     * Holds the same number as GetPickUpMessageBean's; serialization compares it per class name,
     * so the shared value causes no clash between the two.
     */
    private static final long serialVersionUID = -191565417072282630L;


    @JsonProperty("ID")
    private String ID;
    @JsonProperty("TITLE")
    private String TITLE;
    @JsonProperty("CONTENT")
    private String CONTENT;
    @JsonProperty("ISREAD")
    private String ISREAD;

    @JsonProperty("TIME")
    private String TIME;
    /**
     * A String here, whereas MessageContent in GetGardenMessageListBean reads ISURGENT as a
     * boolean, so code moving a value between the two must convert it.
     */
    @JsonProperty("ISURGENT")
    private String ISURGENT;
    @JsonProperty("TYPE")
    private String TYPE;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getISREAD() {
        return ISREAD;
    }

    public void setISREAD(String ISREAD) {
        this.ISREAD = ISREAD;
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }

    public String getISURGENT() {
        return ISURGENT;
    }

    public void setISURGENT(String ISURGENT) {
        this.ISURGENT = ISURGENT;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }




}
