/*
 * Wraps a paged homework response: on top of BaseResponseBean it holds a RESULTDATA object whose
 * nested ResultData carries the paging values MAXPAGE, PAGENO and PAGESIZE together with the
 * HomeworkList entries for that page.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class HomeworkListsBean extends BaseResponseBean {
    @JsonProperty("RESULTDATA")
    private ResultData RESULTDATA;

    public ResultData getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ResultData RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    /**
     * Static nested, so instances can be created without an enclosing HomeworkListsBean.
     */
    public static class ResultData {
        /**
         * Paging values are strings. Compare them as numbers only after parsing, since string
         * order puts "10" before "9".
         */
        @JsonProperty("MAXPAGE")
        private String MAXPAGE;
        @JsonProperty("PAGENO")
        private String PAGENO;
        @JsonProperty("PAGESIZE")
        private String PAGESIZE;
        /**
         * The list is null, not empty, until set, so callers must check for null before iterating.
         */
        @JsonProperty("HOMEWORKLIST")
        private ArrayList<HomeworkList> HOMEWORKLIST;

        public String getMAXPAGE() {
            return MAXPAGE;
        }

        public void setMAXPAGE(String MAXPAGE) {
            this.MAXPAGE = MAXPAGE;
        }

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

        public ArrayList<HomeworkList> getHOMEWORKLIST() {
            return HOMEWORKLIST;
        }

        public void setHOMEWORKLIST(ArrayList<HomeworkList> HOMEWORKLIST) {
            this.HOMEWORKLIST = HOMEWORKLIST;
        }

    }
}
