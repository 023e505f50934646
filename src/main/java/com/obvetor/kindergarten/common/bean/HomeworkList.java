/*
 * Holds one homework entry as ten String fields, each bound by Jackson to the upper-case JSON key
 * written above it and marked with the project's Column annotation. The class has no logic: values
 * go in through deserialization or the setters and come out unchanged through the getters, and
 * every field starts as null.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

public class HomeworkList {
    @JsonProperty("CONTENT")
    @Column
    private String CONTENT;
    /**
     * Creation time is kept as raw text with no parsing, so its format is whatever the sender
     * supplied and any date handling belongs to the caller.
     */
    @JsonProperty("CREATETIME")
    @Column
    private String CREATETIME;
    /**
     * The count is held as text, not an int, so it stays null when absent and must be parsed
     * before any arithmetic.
     */
    @JsonProperty("HOMEWORKCOUNT")
    @Column
    private String HOMEWORKCOUNT;
    /**
     * ID is the only field here that carries both Column and Primarykey.
     */
    @JsonProperty("ID")
    @Column
    @Primarykey
    private String ID;
    @JsonProperty("PIC")
    @Column
    private String PIC;
    /**
     * TEACHER, TEACHERID and TEACHERNAME are independent fields; none is derived from another, so
     * setting one leaves the other two as they were.
     */
    @JsonProperty("TEACHER")
    @Column
    private String TEACHER;
    @JsonProperty("TEACHERID")
    @Column
    private String TEACHERID;
    @JsonProperty("TEACHERNAME")
    @Column
    private String TEACHERNAME;
    @JsonProperty("TEACHER_CLASS")
    @Column
    private String TEACHER_CLASS;
    @JsonProperty("TITLE")
    @Column
    private String TITLE;

    public String getTEACHERID() {
        return TEACHERID;
    }

    public void setTEACHERID(String TEACHERID) {
        this.TEACHERID = TEACHERID;
    }

    public String getTEACHER_CLASS() {
        return TEACHER_CLASS;
    }

    public void setTEACHER_CLASS(String TEACHER_CLASS) {
        this.TEACHER_CLASS = TEACHER_CLASS;
    }

    public String getTEACHER() {
        return TEACHER;
    }

    public void setTEACHER(String TEACHER) {
        this.TEACHER = TEACHER;
    }


    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getHOMEWORKCOUNT() {
        return HOMEWORKCOUNT;
    }

    public void setHOMEWORKCOUNT(String HOMEWORKCOUNT) {
        this.HOMEWORKCOUNT = HOMEWORKCOUNT;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPIC() {
        return PIC;
    }

    public void setPIC(String PIC) {
        this.PIC = PIC;
    }

    public String getTEACHERNAME() {
        return TEACHERNAME;
    }

    public void setTEACHERNAME(String TEACHERNAME) {
        this.TEACHERNAME = TEACHERNAME;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
