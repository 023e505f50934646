/*
 * Parses a paged reply of child homework entries. RESULTDATA carries PAGENO, MAXPAGE and PAGESIZE
 * as strings next to a CHILDRENHOMEWORKS list. Its entries are
 * HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks, so they parse exactly like the
 * entries of the detail reply, including comments and praise. Any key absent from the reply leaves
 * its field null.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class HomeworkDetailsCommentBean extends BaseResponseBean {
  @JsonProperty("RESULTDATA")
  private ResultData RESULTDATA;

  public ResultData getRESULTDATA() {
    return RESULTDATA;
  }

  public void setRESULTDATA(ResultData rESULTDATA) {
    RESULTDATA = rESULTDATA;
  }

  public static class ResultData {

    @JsonProperty("PAGENO")
    private String PAGENO;

    @JsonProperty("MAXPAGE")
    private String MAXPAGE;

    @JsonProperty("PAGESIZE")
    private String PAGESIZE;

    public String getMAXPAGE() {
      return MAXPAGE;
    }

    public void setMAXPAGE(String mAXPAGE) {
      MAXPAGE = mAXPAGE;
    }

    public String getPAGENO() {
      return PAGENO;
    }

    public void setPAGENO(String pAGENO) {
      PAGENO = pAGENO;
    }

    public String getPAGESIZE() {
      return PAGESIZE;
    }

    public void setPAGESIZE(String pAGESIZE) {
      PAGESIZE = pAGESIZE;
    }
    
    
    /**
     * The element type is borrowed from HomeworkDetailsBean, so moving or renaming that nested
     * class breaks this field as well.
     */
    @JsonProperty("CHILDRENHOMEWORKS")
    private ArrayList<HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks> CHILDRENHOMEWORKS;


    public ArrayList<HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks> getCHILDRENHOMEWORKS() {
      return CHILDRENHOMEWORKS;
    }

    public void setCHILDRENHOMEWORKS(ArrayList<HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks> cHILDRENHOMEWORKS) {
      CHILDRENHOMEWORKS = cHILDRENHOMEWORKS;
    }

  }
}
