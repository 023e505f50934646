/*
 * Plain Serializable record of five @Column fields: Url, which is the @Primarykey field, a teacher
 * class string, a teacher id string, a long Time and a Json string. It carries no Jackson
 * annotations, and each accessor reads or writes its field directly.
 */
package com.obvetor.kindergarten.common.bean;

import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

import java.io.Serializable;

/**
 * 缓存表的记录实体类
 * 
 */
public class ConfigCacheBean implements Serializable {


	private static final long serialVersionUID = 1L;

	@Column
	@Primarykey
	private String Url;
	
	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public long getTime() {
		return Time;
	}

	public void setTime(long time) {
		Time = time;
	}

	public String getJson() {
		return Json;
	}

	public void setJson(String json) {
		Json = json;
	}

	public String getTEACHER_CLASS() {
		return TEACHER_CLASS;
	}

	public void setTEACHER_CLASS(String tEACHER_CLASS) {
		TEACHER_CLASS = tEACHER_CLASS;
	}

	public String getTEACHER_ID() {
		return TEACHER_ID;
	}

	public void setTEACHER_ID(String tEACHER_ID) {
		TEACHER_ID = tEACHER_ID;
	}

	@Column
	private String TEACHER_CLASS;

	@Column
	private String TEACHER_ID;

	/**
	 * A primitive long, so a record that is never given a time holds 0 rather than null.
	 */
	@Column
	private long Time;

	@Column
	private String Json;
}
