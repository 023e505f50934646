/*
 * Holds four local chat settings, bound by Jackson to mixed-case keys such as ChatCount and
 * IsVoiceOpen, and is Serializable under a fixed serialVersionUID.
 */
package com.obvetor.kindergarten.common.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LocalUserBean implements Serializable {
	private static final long serialVersionUID = -191565237072282860L;
	/**
	 * These fields are primitives, so they default to 0 and false rather than null, and an absent
	 * value cannot be told apart from an explicit zero or false.
	 */
	@JsonProperty("ChatCount")
	private int ChatCount;
	@JsonProperty("IsVoiceOpen")
	private boolean IsVoiceOpen;// 消息音效关闭打开；
	@JsonProperty("EveryMessageCount")
	private int EveryMessageCount;// 每次请求的消息条数；
	@JsonProperty("MessageCount")
	private int MessageCount;// 聊天界面显示的条数；

	public int getChatCount() {
		return ChatCount;
	}

	public void setChatCount(int chatCount) {
		this.ChatCount = chatCount;
	}

	/**
	 * The getter doubles the prefix as isIsVoiceOpen, and callers must use that exact name.
	 */
	public boolean isIsVoiceOpen() {
		return IsVoiceOpen;
	}

	public void setIsVoiceOpen(boolean isVoiceOpen) {
		this.IsVoiceOpen = isVoiceOpen;
	}

	public int getEveryMessageCount() {
		return EveryMessageCount;
	}

	public void setEveryMessageCount(int everyMessageCount) {
		this.EveryMessageCount = everyMessageCount;
	}

	public int getMessageCount() {
		return MessageCount;
	}

	public void setMessageCount(int messageCount) {
		this.MessageCount = messageCount;
	}

}
