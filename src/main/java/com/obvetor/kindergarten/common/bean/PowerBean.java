/*
 * Carries a set of named string settings, one per feature area, alongside the common fields of
 * BaseResponseBean. Jackson reads and writes each setting under an upper-case JSON key equal to
 * the field name. The class holds no logic: each of its fifteen fields has a plain getter and
 * setter pair, and PowerDataBean embeds an instance as its POWERDATA value. Because it is
 * Serializable, an instance can also be passed whole through Java serialization.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PowerBean extends BaseResponseBean implements Serializable{
	/**
	 * A fixed serial version stops Java serialization from deriving one from the class shape.
	 * Adding or removing a field therefore does not by itself make earlier serialized copies
	 * unreadable.
	 */
	private static final long serialVersionUID = -191535437011782810L;
	//面貌设置
	@JsonProperty("MANIFESTATION_SETTING")
    private String MANIFESTATION_SETTING;
	//表现
	@JsonProperty("MANIFESTATION")
	private String MANIFESTATION;
	//作业
	@JsonProperty("ASSIGNMENT")
	private String ASSIGNMENT;
	//班级动态
	@JsonProperty("CLASS_DYNAMIC")
	private String CLASS_DYNAMIC;
	//课程表
	@JsonProperty("COURSES")
	private String COURSES;
	//食谱
	@JsonProperty("RECIPE")
	private String RECIPE;
	//校车
	@JsonProperty("BUS")
	private String BUS;
	//宝宝档案
	@JsonProperty("BABYFILE")
	private String BABYFILE;
	//通知
	@JsonProperty("NOTIFICATION")
	private String NOTIFICATION;
    //消息
	@JsonProperty("MESSAGE")
	private String MESSAGE;
	//微聊
	@JsonProperty("MICRO_CHAT")
	private String MICRO_CHAT;
	//班级之星
	@JsonProperty("CLASS_STAR")
	private String CLASS_STAR;
	//申请教室
	@JsonProperty("APPLY_CLASSROOM")
	private String APPLY_CLASSROOM;
	//第一次进入打开头条
	@JsonProperty("FIRST_BROADCAST")
	private String FIRST_BROADCAST;

	/**
	 * Like the other settings, this flag is a raw string. The values it accepts are decided by
	 * whoever sends it, and nothing here checks them.
	 */
	@JsonProperty("SHOW_LEAVE_BT")
	private String SHOW_LEAVE_BT;


	/**
	 * None of the setters validate or trim their input. When Jackson finds no key for a setting,
	 * the field stays null, so callers must handle null for any setting they read.
	 */
	public String getCLASS_STAR() {
		return CLASS_STAR;
	}

	public void setCLASS_STAR(String CLASS_STAR) {
		this.CLASS_STAR = CLASS_STAR;
	}

	public String getAPPLY_CLASSROOM() {
		return APPLY_CLASSROOM;
	}

	public void setAPPLY_CLASSROOM(String APPLY_CLASSROOM) {
		this.APPLY_CLASSROOM = APPLY_CLASSROOM;
	}

	public String getMICRO_CHAT() {
		return MICRO_CHAT;
	}

	public void setMICRO_CHAT(String MICRO_CHAT) {
		this.MICRO_CHAT = MICRO_CHAT;
	}

	public String getFIRST_BROADCAST() {
		return FIRST_BROADCAST;
	}

	public void setFIRST_BROADCAST(String FIRST_BROADCAST) {
		this.FIRST_BROADCAST = FIRST_BROADCAST;
	}

	public String getSHOW_LEAVE_BT() {
		return SHOW_LEAVE_BT;
	}

	public void setSHOW_LEAVE_BT(String SHOW_LEAVE_BT) {
		this.SHOW_LEAVE_BT = SHOW_LEAVE_BT;
	}

	public String getMANIFESTATION_SETTING() {
		return MANIFESTATION_SETTING;
	}

	public void setMANIFESTATION_SETTING(String MANIFESTATION_SETTING) {
		this.MANIFESTATION_SETTING = MANIFESTATION_SETTING;
	}

	public String getBABYFILE() {
		return BABYFILE;
	}

	public void setBABYFILE(String BABYFILE) {
		this.BABYFILE = BABYFILE;
	}

	public String getNOTIFICATION() {
		return NOTIFICATION;
	}

	public void setNOTIFICATION(String NOTIFICATION) {
		this.NOTIFICATION = NOTIFICATION;
	}

	public String getBUS() {
		return BUS;
	}

	public void setBUS(String BUS) {
		this.BUS = BUS;
	}

	public String getRECIPE() {
		return RECIPE;
	}

	public void setRECIPE(String RECIPE) {
		this.RECIPE = RECIPE;
	}

	public String getCLASS_DYNAMIC() {
		return CLASS_DYNAMIC;
	}

	public void setCLASS_DYNAMIC(String CLASS_DYNAMIC) {
		this.CLASS_DYNAMIC = CLASS_DYNAMIC;
	}

	public String getCOURSES() {
		return COURSES;
	}

	public void setCOURSES(String COURSES) {
		this.COURSES = COURSES;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String MESSAGE) {
		this.MESSAGE = MESSAGE;
	}

	public String getMANIFESTATION() {
		return MANIFESTATION;
	}

	public void setMANIFESTATION(String MANIFESTATION) {
		this.MANIFESTATION = MANIFESTATION;
	}

	public String getASSIGNMENT() {
		return ASSIGNMENT;
	}

	public void setASSIGNMENT(String ASSIGNMENT) {
		this.ASSIGNMENT = ASSIGNMENT;
	}
}
