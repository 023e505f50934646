/*
 * Holds a menu response as a three-level tree. RESULTDATA carries DATE, WEEK, an ISPICTURE flag, a
 * PIC string and COOKBOOK, which is a list of per-day entries, each with its own DATE, WEEK and
 * MEALS list of meal records. GRADE sits at the top level beside RESULTDATA. Jackson builds the
 * whole tree from matching uppercase keys. Callers walk down through getRESULTDATA, getCOOKBOOK
 * and getMEALS, and each of these returns null when its key is missing.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCookbookbyTeacherIdBean extends BaseResponseBean {
    @JsonProperty("GRADE")
    private String GRADE;
    @JsonProperty("RESULTDATA")
    private ResultData RESULTDATA;

    public String getGRADE() {
        return GRADE;
    }

    public void setGRADE(String GRADE) {
        this.GRADE = GRADE;
    }

    public ResultData getRESULTDATA() {
        return RESULTDATA;
    }

    public void setRESULTDATA(ResultData RESULTDATA) {
        this.RESULTDATA = RESULTDATA;
    }

    /**
     * Every class in this tree implements Serializable and its lists are ArrayLists, so a whole
     * ResultData, with its days and meals, can go through Java serialization as one object graph.
     */
    public static class ResultData implements Serializable {
//"ISPICTURE" : 是否使用图片(1使用，0未）

        @JsonProperty("DATE")
        private String DATE;
        /**
         * ISPICTURE is a String, so a check against its 1/0 convention has to compare text. For
         * example, "1".equals(getISPICTURE()) is true only for "1" and also tolerates null.
         */
        @JsonProperty("ISPICTURE")
        private String ISPICTURE;
        @JsonProperty("PIC")
        private String PIC;
        @JsonProperty("COOKBOOK")
        private ArrayList<EveryDayRecipeInfo> COOKBOOK;
        @JsonProperty("WEEK")
        private String WEEK;

        public String getWEEK() {
            return WEEK;
        }

        public void setWEEK(String WEEK) {
            this.WEEK = WEEK;
        }

        public String getDATE() {
            return DATE;
        }

        public void setDATE(String DATE) {
            this.DATE = DATE;
        }

        public String getISPICTURE() {
            return ISPICTURE;
        }

        public void setISPICTURE(String ISPICTURE) {
            this.ISPICTURE = ISPICTURE;
        }

        public String getPIC() {
            return PIC;
        }

        public void setPIC(String PIC) {
            this.PIC = PIC;
        }

        public ArrayList<EveryDayRecipeInfo> getCOOKBOOK() {
            return COOKBOOK;
        }

        public void setCOOKBOOK(ArrayList<EveryDayRecipeInfo> COOKBOOK) {
            this.COOKBOOK = COOKBOOK;
        }

        /**
         * Each day reads DATE and WEEK from its own JSON object. These are separate fields from
         * those on the enclosing ResultData and can hold different values.
         */
        public static class EveryDayRecipeInfo implements Serializable {
            @JsonProperty("DATE")
            private String DATE;
            @JsonProperty("WEEK")
            private String WEEK;

            public String getDATE() {
                return DATE;
            }

            public void setDATE(String DATE) {
                this.DATE = DATE;
            }

            public String getWEEK() {
                return WEEK;
            }

            public void setWEEK(String WEEK) {
                this.WEEK = WEEK;
            }

            public ArrayList<RecipeInfo> getMEALS() {
                return MEALS;
            }

            public void setMEALS(ArrayList<RecipeInfo> MEALS) {
                this.MEALS = MEALS;
            }

            @JsonProperty("MEALS")
            private ArrayList<RecipeInfo> MEALS;

            /**
             * Each meal is three strings bound to MEALNAME, MEAL and MEALID. Nothing here checks
             * that the ids are unique within a day.
             */
            public static class RecipeInfo implements Serializable {
                @JsonProperty("MEALNAME")
                private String MEALNAME;
                @JsonProperty("MEAL")
                private String MEAL;
                @JsonProperty("MEALID")
                private String MEALID;

                public String getMEALNAME() {
                    return MEALNAME;
                }

                public void setMEALNAME(String MEALNAME) {
                    this.MEALNAME = MEALNAME;
                }

                public String getMEAL() {
                    return MEAL;
                }

                public void setMEAL(String MEAL) {
                    this.MEAL = MEAL;
                }

                public String getMEALID() {
                    return MEALID;
                }

                public void setMEALID(String MEALID) {
                    this.MEALID = MEALID;
                }
            }
        }


    }
}
