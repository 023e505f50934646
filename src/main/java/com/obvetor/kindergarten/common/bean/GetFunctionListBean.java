/*
 * Binds a response whose RESULTLIST array becomes a list of FunctionListBean entries, each pairing
 * an ID string with a ROOMNAME string.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/***
 * 获取功能室列表信息
 */
public class GetFunctionListBean extends BaseResponseBean {
    @JsonProperty("RESULTLIST")
    private List<FunctionListBean> RESULTLIST;

    public List<FunctionListBean> getRESULTLIST() {
        return RESULTLIST;
    }

    public void setRESULTLIST(List<FunctionListBean> RESULTLIST) {
        this.RESULTLIST = RESULTLIST;
    }

    /**
     * Implements Serializable with only String fields, so entries can go through Java
     * serialization. ROOMNAME is declared after its accessors, which has no effect on Jackson
     * binding.
     */
    public static class FunctionListBean implements Serializable {
        @JsonProperty("ID")
        private String ID;

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getID() {
            return ID;
        }

        public void setROOMNAME(String ROOMNAME) {
            this.ROOMNAME = ROOMNAME;
        }

        public String getROOMNAME() {
            return ROOMNAME;
        }

        @JsonProperty("ROOMNAME")
        private String ROOMNAME;

    }
}
