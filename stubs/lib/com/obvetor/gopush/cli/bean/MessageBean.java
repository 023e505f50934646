/*
 * Small working replacement of the maker's push client (com.obvetor.gopush.cli) for this build,
 * which no registry serves: only the members this app uses.
 */
package com.obvetor.gopush.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The DATA part of a chat message: the text or file URL, its type (TEXT, PICTURE, VOICE, MOVICE) and
 * the voice length in ms. GoPushCliHelper.publisher writes these keys, and the app reads them back
 * with Jackson from the received message.
 */
public class MessageBean {
    @JsonProperty("MESSAGE")
    private String MESSAGE;
    @JsonProperty("MESSAGE_TYPE")
    private String MESSAGE_TYPE;
    @JsonProperty("VOICETIME")
    private String VOICETIME;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getMESSAGE_TYPE() {
        return MESSAGE_TYPE;
    }

    public void setMESSAGE_TYPE(String MESSAGE_TYPE) {
        this.MESSAGE_TYPE = MESSAGE_TYPE;
    }

    public String getVOICETIME() {
        return VOICETIME;
    }

    public void setVOICETIME(String VOICETIME) {
        this.VOICETIME = VOICETIME;
    }
}
