/*
 * Holds a paged list of system notices read from JSON. COUNT and MAXPAGE sit beside RESULTDATA,
 * which is a list of NoticeListSystem rows; each row has an id, title, content, time and read
 * flag. Jackson binds each uppercase key to the field whose JsonProperty annotation names it.
 * Fields inherited from BaseResponseBean travel in the same object.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

//系统消息
public class NoticeListSystemBean extends BaseResponseBean {

    /**
     * COUNT is a primitive int, so it reads 0 when the key is absent. MAXPAGE is a String, so it
     * stays null in the same case.
     */
    @JsonProperty("COUNT")
    private int COUNT;
    @JsonProperty("MAXPAGE")
    private String MAXPAGE;
    @JsonProperty("RESULTDATA")
    private ArrayList<NoticeListSystem> RESULTDATA;

    public int getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(int COUNT) {
        this.COUNT = COUNT;
    }

    public String getMAXPAGE() {
        return MAXPAGE;
    }

    public void setMAXPAGE(String MAXPAGE) {
        this.MAXPAGE = MAXPAGE;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing rows through it
     * changes this bean. It is null until set.
     */
    public ArrayList<NoticeListSystem> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<NoticeListSystem> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    public static class NoticeListSystem {

        @JsonProperty("ID")
        private String ID;
        @JsonProperty("TITLE")
        private String TITLE;
        @JsonProperty("CONTENT")
        private String CONTENT;
        @JsonProperty("TIME")
        private String TIME;
        @JsonProperty("ISREAD")
        private String ISREAD;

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
    }
}
