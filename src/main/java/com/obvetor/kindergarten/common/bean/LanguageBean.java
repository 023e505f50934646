package com.obvetor.kindergarten.common.bean;

import com.obvetor.kindergarten.common.db.Column;
import com.obvetor.kindergarten.common.db.Primarykey;

/**
 * A useful expression (常用语) of one teacher, stored in the LanguageBean table; no JSON
 * mapping. key is the primary key, so writing a row with an existing key replaces it. type groups
 * the expressions ("0" to "4"), time is the save time in epoch milliseconds as text. The field
 * names are the column names used in the DAO's SQL.
 */
public class LanguageBean {
	@Primarykey
	@Column
	private String key;
	@Column
	private String type;
	@Column
	private String teacher_id;
	@Column
	private String language;
	@Column
	private String time;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
