/*
 * Holds the decoded body of a child-list response. Jackson fills RESULTDATA from the JSON array
 * under that key, and each element becomes one OpenServiceChildListResultData whose five string
 * fields bind to same-named uppercase keys. Callers read the list through getRESULTDATA and then
 * the per-child getters; nothing here checks or changes the values.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetChildrenListOpenServiceBean extends BaseResponseBean {
    /**
     * The annotation ties the field to the exact uppercase key. If that key is absent, the field
     * stays null rather than empty, so callers must check it before iterating.
     */
    @JsonProperty("RESULTDATA")
    private ArrayList<OpenServiceChildListResultData> RESULTDATA;

    public ArrayList<OpenServiceChildListResultData> getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ArrayList<OpenServiceChildListResultData> RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    /**
     * Every field is a String, so each entry can go through Java serialization. No
     * serialVersionUID is declared, so one is computed from the class shape and changes whenever
     * fields are added or removed.
     */
    public static class OpenServiceChildListResultData implements Serializable {
        @JsonProperty("CHILDRENID")
        private String CHILDRENID;                  //',--小孩id
        @JsonProperty("CHILDRENIMG")
        private String CHILDRENIMG;                 //',--小孩头像
        @JsonProperty("CHILDRENNAME")
        private String CHILDRENNAME;                //',--小孩名字
        @JsonProperty("CHILDRENSERVICE")
        private String CHILDRENSERVICE;             //',--小孩服务
        @JsonProperty("CHILDRENSEX")
        private String CHILDRENSEX;                 //小孩性别

        public String getCHILDRENID() {
            return CHILDRENID;
        }

        public void setCHILDRENID(String CHILDRENID) {
            this.CHILDRENID = CHILDRENID;
        }

        public String getCHILDRENIMG() {
            return CHILDRENIMG;
        }

        public void setCHILDRENIMG(String CHILDRENIMG) {
            this.CHILDRENIMG = CHILDRENIMG;
        }

        public String getCHILDRENSERVICE() {
            return CHILDRENSERVICE;
        }

        public void setCHILDRENSERVICE(String CHILDRENSERVICE) {
            this.CHILDRENSERVICE = CHILDRENSERVICE;
        }

        public String getCHILDRENSEX() {
            return CHILDRENSEX;
        }

        public void setCHILDRENSEX(String CHILDRENSEX) {
            this.CHILDRENSEX = CHILDRENSEX;
        }

        public String getCHILDRENNAME() {
            return CHILDRENNAME;
        }

        public void setCHILDRENNAME(String CHILDRENNAME) {
            this.CHILDRENNAME = CHILDRENNAME;
        }
    }
}
