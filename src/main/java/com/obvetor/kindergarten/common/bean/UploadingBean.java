/*
 * Row type for a local table that tracks one upload, keyed by UPID. It stores the target moment
 * id, list data flattened into strings, a video entry, a title, a creation date, request
 * parameters, a mode, and progress fields. Each field is a column declared through the project's
 * annotations. The class is Serializable, so a whole record can be passed as one object.
 */
package com.obvetor.kindergarten.common.bean;

import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.io.Serializable;

public class UploadingBean implements Serializable {
    /**
     * Fixed so that Java serialization does not derive an id from the class shape.
     */
    private static final long serialVersionUID = -191565412072282810L;
    //KEY
    @Primarykey
    @Column
    private String UPID;
    //发送id
    @Column
    private String MOMENTS_ID;

    //List to String
    @Column
    private String Keys;
    //List to String
    @Column
    private String URLS;
    //List to String
    @Column
    private String PathURLS;
    //视频
    @Column
    private String VIDEOS;
    //标题
    @Column
    private String title;
    //创建日期
    @Column
    private String CreationDate;
    //状态 0 未开始，1正在，2 失败，3 成功
    @Column
    private int state;
    //状态 0 未开始，1正在
    @Column
    private int IsOk;
    //进度
    @Column
    private int rate;
    //参数
    @Column
    private String params;
    //模式  0 火星动态     1日志（周记）
    @Column
    private String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMOMENTS_ID() {
        return MOMENTS_ID;
    }

    public void setMOMENTS_ID(String MOMENTS_ID) {
        this.MOMENTS_ID = MOMENTS_ID;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getIsOk() {
        return IsOk;
    }

    /**
     * The parameter name differs from the field only in case, so the assignment needs no this.
     * prefix. The same holds for setCreationDate, setPathURLS and setKeys.
     */
    public void setIsOk(int isOk) {
        IsOk = isOk;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }

    public String getVIDEOS() {
        return VIDEOS;
    }

    public void setVIDEOS(String VIDEOS) {
        this.VIDEOS = VIDEOS;
    }

    public String getPathURLS() {
        return PathURLS;
    }

    public void setPathURLS(String pathURLS) {
        PathURLS = pathURLS;
    }

    public String getKeys() {
        return Keys;
    }

    public void setKeys(String keys) {
        Keys = keys;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUPID() {
        return UPID;
    }

    public void setUPID(String UPID) {
        this.UPID = UPID;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getURLS() {
        return URLS;
    }

    public void setURLS(String URLS) {
        this.URLS = URLS;
    }

    /**
     * state, IsOk and rate are primitive ints, so a freshly built bean reads 0 for all three. That
     * means state 0 (not started) and progress 0. Nothing here keeps state within 0 to 3 or rate
     * within any range.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
