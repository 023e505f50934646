/*
 * Binds a paged response. The page number, page size and page maximum arrive as strings beside
 * RESULTDATA, which wraps PROMPT_NUM and the CLASS_MOMENTS list of ClassMonmentsBean items.
 * Callers must go through getRESULTDATA before reaching either inner value.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GetClassMomentsBean extends BaseResponseBean {

    /**
     * Paging values are kept as strings, so any arithmetic on them needs parsing first, and a
     * missing key leaves them null.
     */
    @JsonProperty("PAGENO")
    private String PAGENO;
    @JsonProperty("PAGESIZE")
    private String PAGESIZE;
    @JsonProperty("PAGEMAX")
    private String PAGEMAX;
    @JsonProperty("RESULTDATA")
    private GetClassMomentsResultData RESULTDATA;

    public String getPAGENO() {
        return PAGENO;
    }

    public void setPAGENO(String PAGENO) {
        this.PAGENO = PAGENO;
    }

    public String getPAGESIZE() {
        return PAGESIZE;
    }

    public void setPAGESIZE(String PAGESIZE) {
        this.PAGESIZE = PAGESIZE;
    }

    public String getPAGEMAX() {
        return PAGEMAX;
    }

    public void setPAGEMAX(String PAGEMAX) {
        this.PAGEMAX = PAGEMAX;
    }

    public GetClassMomentsResultData getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(GetClassMomentsResultData RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    public static class GetClassMomentsResultData {
        public String getPROMPT_NUM() {
            return PROMPT_NUM;
        }

        public void setPROMPT_NUM(String PROMPT_NUM) {
            this.PROMPT_NUM = PROMPT_NUM;
        }

        @JsonProperty("PROMPT_NUM")
        private String PROMPT_NUM;


        public ArrayList<ClassMonmentsBean> getCLASSMOMENTS() {
            return CLASSMOMENTS;
        }

        public void setCLASSMOMENTS(ArrayList<ClassMonmentsBean> CLASSMOMENTS) {
            this.CLASSMOMENTS = CLASSMOMENTS;
        }

        /**
         * The JSON key has an underscore that the field name lacks. Only the annotation links the
         * two, so a rename must keep the annotation value unchanged.
         */
        @JsonProperty("CLASS_MOMENTS")
        private ArrayList<ClassMonmentsBean> CLASSMOMENTS;
    }


}
