package com.obvetor.kindergarten.common.bean;

import java.io.Serializable;

/**
 * 保存表现 -- 获取当前老师日常管理页面 实体类
 */
public class SaveDailyeManagementBean extends BaseResponseBean implements Serializable{
	//versionUID
	private static final long serialVersionUID = 1L;
}
