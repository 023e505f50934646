package com.obvetor.kindergarten.common.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static builders of request parameter maps, one per server call. Each call returns a new HashMap
 * owned by the caller, so changing one returned map affects no other request. HashMap keeps no
 * insertion order, so the order of the put calls has no effect on the result. Null arguments are
 * stored as null values rather than rejected. Key names are the wire names, and in several
 * builders they differ from the parameter names.
 */
public class RequestMap {
	/**
	 * 出缺勤管理：获得该老师名下的班级考勤的列表
	 * 
	 * @param teacherId
	 * @param sessionId
	 * @return
	 */
	public static Map<String, String> getStatusListParams(String teacherId,
			String sessionId) {
		// SESSION_ID and TEACHER_ID are the pair most builders in this class start with.
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		return params;
	}

	/**
	 * 获得宝贝一日管理作息时间表
	 * 
	 * @param sessionId
	 * @param classId
	 * @return
	 */
	public static Map<String, String> RequestDailyManagementChangeParams(
			String sessionId, String classId, String START_TIME,
			String END_TIME, String teacherId, int pageNo, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("CLASS_ID", classId);
		params.put("START_TIME", START_TIME);
		params.put("END_TIME", END_TIME);
		// pageNo and pageSize become decimal text with no range check. For example, pageNo 2 and
		// pageSize 20 give "2" and "20", and 0 or -1 pass through as "0" or "-1".
		params.put("PAGENO", String.valueOf(pageNo));
		params.put("PAGESIZE", String.valueOf(pageSize));
		return params;
	}

	/**
	 * 添加宝贝一日
	 * 
	 * @param sessionId
	 * @param classId
	 * @return
	 */
	public static Map<String, String> RequestSaveDailyeManagementChangeParams(
			String sessionId, String teacherId, String classId,
			String childrenIds, String comment, String ITEMVALUE,
			String START_TIME, String END_TIME) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		// childrenIds is sent as given under CHILDRENID. No joining or splitting is done here,
		// unlike requestAllChildsLeaveParams.
		params.put("CHILDRENID", childrenIds);
		params.put("CLASS_ID", classId);
		params.put("COMMENT", comment);
		params.put("ITEMVALUE", ITEMVALUE);
		params.put("START_TIME", START_TIME);
		params.put("END_TIME", END_TIME);
		return params;
	}

	/**
	 * 修改宝贝一日
	 * 
	 * @param sessionId
	 * @param dailymanageIds
	 * @return
	 */
	public static Map<String, String> RequestUpdateDailyeManagementChangeParams(
			String sessionId, String teacherId, String dailymanageIds,
			String comment, String ITEMVALUE) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		// The id string goes out under DAILYMANAGEMENTID exactly as passed in.
		params.put("DAILYMANAGEMENTID", dailymanageIds);
		params.put("COMMENT", comment);
		params.put("ITEMVALUE", ITEMVALUE);
		return params;
	}

	/**
	 * 获取朋友圈数据参数
	 * 
	 * @param SESSION_ID
	 * @param TERCHER_ID
	 * @param TERCHER_CLASS: 当前老师所属班级 ,号隔开
	 * @param PAGESIZE
	 * @param PAGENO
	 * @return
	 */
	public static Map<String, String> getClassMomentsParams(
			String SESSION_ID, String TERCHER_ID, String TERCHER_CLASS,
			String PAGESIZE, String PAGENO) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		// The TERCHER_ID and TERCHER_CLASS arguments are sent under TEACHER_ID and TEACHER_CLASS.
		// Per the doc comment, TEACHER_CLASS is a comma-separated class list, and it is passed as
		// given without joining or checks.
		params.put("TEACHER_ID", TERCHER_ID);
		params.put("TEACHER_CLASS", TERCHER_CLASS);
		params.put("PAGESIZE", PAGESIZE);
		params.put("PAGENO", PAGENO);
		return params;
	}

	/**
	 * 获取校车列表参数
	 * 
	 * @param SESSION_ID
	 * @param TERCHER_ID
	 * @param BUSID
	 * @param SHIFTID
	 * @return
	 */
	public static Map<String, String> getBusList(String SESSION_ID,
			String TERCHER_ID, String BUSID, String SHIFTID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TERCHER_ID);
		params.put("BUSID", BUSID);
		params.put("SHIFTID", SHIFTID);
		return params;
	}

	/**
	 * 获取幼儿档案数据参数
	 * 
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param TEACHER_CLASS
	 */
	public static Map<String, String> getChildArchivesParams(
			String SESSION_ID, String TEACHER_ID, String TEACHER_CLASS) {
		// Same three keys as the moments list builder, minus paging.
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_CLASS", TEACHER_CLASS);
		params.put("TEACHER_ID", TEACHER_ID);
		return params;
	}

	/**
	 * 获取随手拍朋友圈日期数据
	 * 
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param CHILDREN_ID
	 * @param START_TIME
	 * @return
	 */
	public static Map<String, String> getTimeLiftMomentParams(
			String SESSION_ID, String TEACHER_ID, String CHILDREN_ID,
			String START_TIME) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("CHILDREN_ID", CHILDREN_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		// START_TIME goes out under the key "TIME".
		params.put("TIME", START_TIME);
		return params;
	}

	/**
	 * 获取单个幼儿档案信息
	 * 
	 * @param SESSION_ID
	 * @param CHILD_ID
	 * @param TEACHER_ID
	 * @return
	 */
	public static Map<String, String> getOneChildArchivesParams(
			String SESSION_ID, String CHILD_ID, String TEACHER_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		// The CHILD_ID argument goes out as CHILDREN_ID, while getHealthDataParams and the
		// attendance builders use the key CHILD_ID.
		params.put("CHILDREN_ID", CHILD_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		return params;
	}

	/**
	 * 获取宝贝日常管理数据参数
	 * 
	 * @param SESSION_ID
	 * @return
	 */
	public static Map<String, String> getOneDailyeManagementParams(
			String SESSION_ID, String YEARMONTH, String CHILD_ID,
			String TEACHER_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("YEARMONTH", YEARMONTH);
		params.put("CHILD_ID", CHILD_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		return params;
	}

	/**
	 * 获取单人健康档案数据参数
	 * 
	 * @param SESSION_ID
	 * @param CHILD_ID
	 * @return
	 */
	public static Map<String, String> getHealthDataParams(String SESSION_ID,
			String CHILD_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("CHILD_ID", CHILD_ID);
		return params;
	}

	/**
	 * 获取考勤
	 * 
	 * @param SESSION_ID
	 * @param YEAR_MOTH
	 * @param CHILDREN_ID
	 * @param TEACHER_ID
	 * @return
	 */
	public static Map<String, String> getOnechildAttentedetialParams(
			String SESSION_ID, String YEAR_MOTH, String CHILDREN_ID,
			String TEACHER_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		// YEAR_MOTH and CHILDREN_ID are sent as YEARMONTH and CHILD_ID. The resulting key set is
		// the same as in getOnechildAttenteParams.
		params.put("YEARMONTH", YEAR_MOTH);
		params.put("CHILD_ID", CHILDREN_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		return params;
	}

	/**
	 * 获取宝贝考勤数据参数
	 * 
	 * @param SESSION_ID
	 * @return
	 */
	public static Map<String, String> getOnechildAttenteParams(
			String SESSION_ID, String YEARMONTH, String CHILD_ID,
			String TEACHER_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("YEARMONTH", YEARMONTH);
		params.put("CHILD_ID", CHILD_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		return params;
	}

	/**
	 * 发布朋友圈数据参数
	 * 
	 * @param CONTENT
	 * @param SESSIONID
	 *            ticket
	 * @param CHILD_ID
	 * @param AUTHORITY_STATUS
	 * @return
	 */
	public static Map<String, String> doAddMomentParams(String CONTENT,
			String SESSIONID, String CHILD_ID, String AUTHORITY_STATUS,
			String TEACHER_ID, String CLASS_ID, boolean ISSYN) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("CONTENT", CONTENT);
		params.put("SESSION_ID", SESSIONID);
		params.put("CHILD_ID", CHILD_ID);
		params.put("AUTHORITY_STATUS", AUTHORITY_STATUS);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("CLASS_ID", CLASS_ID);
		// PICTURES and VIDEOS are always sent as a single space, never empty and never null,
		// because this builder takes no media arguments. Both keys are present on every call.
		params.put("PICTURES", " ");
		params.put("VIDEOS", " ");
		// The flag is upper-cased, so the server receives "TRUE" or "FALSE". The ISNOTICE flags
		// elsewhere in this class go out in lower case through String.valueOf, so the two
		// spellings are not interchangeable.
		params.put("ISSYN", (ISSYN + "").toUpperCase());
		return params;
	}

	/**
	 * 上传图片/视频 发布朋友圈
	 * 
	 * @param SESSIONID
	 * @param TEACHER_ID
	 * @param PIC_SUFFIX
	 *            图片后缀名（有多张图片用逗号，隔开）
	 * @param MV_SUFFIX
	 *            视频后缀名（有多张视频用逗号，隔开）
	 * @return
	 */
	public static Map<String, String> doAddMomentPicOrMov(String SESSIONID,
			String TEACHER_ID, String PIC_SUFFIX, String MV_SUFFIX) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSIONID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("PIC_SUFFIX", PIC_SUFFIX);
		params.put("MV_SUFFIX", MV_SUFFIX);
		return params;
	}

	/**
	 * 新版发布朋友圈
	 * 
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param CLASS_ID
	 * @param CONTENT
	 * @param CHILD_ID
	 * @param AUTHORITY_STATUS
	 * @param ISSYN
	 * @return
	 */
	public static Map<String, String> doAddMoment(
			String SESSION_ID, String TEACHER_ID, String CLASS_ID,
			String CONTENT, String CHILD_ID, String AUTHORITY_STATUS,
			boolean ISSYN) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("CLASS_ID", CLASS_ID);
		params.put("CONTENT", CONTENT);
		params.put("CHILD_ID", CHILD_ID);
		params.put("AUTHORITY_STATUS", AUTHORITY_STATUS);
		// ISSYN is "TRUE" or "FALSE". Unlike doAddMomentParams, this builder puts no PICTURES or
		// VIDEOS keys.
		params.put("ISSYN", (ISSYN + "").toUpperCase());
		return params;
	}

	/**
	 * 新版修改朋友圈请求
	 * 
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param CLASS_ID
	 * @param MOMENTS_ID
	 * @param CONTENT
	 * @param CHILD_ID
	 * @param AUTHORITY_STATUS
	 * @param ISSYN
	 * @param PICTURES
	 * @param VIDEOS
	 * @param PIC_SUFFIX
	 * @param MV_SUFFIX
	 * @return
	 */
	public static Map<String, String> doUpAddMoment(
			String SESSION_ID, String TEACHER_ID, String CLASS_ID,
			String MOMENTS_ID, String CONTENT, String CHILD_ID,
			String AUTHORITY_STATUS, boolean ISSYN, String PICTURES,
			String VIDEOS, String PIC_SUFFIX, String MV_SUFFIX) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("CLASS_ID", CLASS_ID);
		params.put("MOMENTS_ID", MOMENTS_ID);
		params.put("CONTENT", CONTENT);
		params.put("CHILD_ID", CHILD_ID);
		params.put("AUTHORITY_STATUS", AUTHORITY_STATUS);
		// This builder sends both the existing media (PICTURES, VIDEOS) and the new file suffixes
		// (PIC_SUFFIX, MV_SUFFIX) under separate keys. ISSYN is upper case, as in the other moment
		// builders.
		params.put("ISSYN", (ISSYN + "").toUpperCase());
		params.put("PICTURES", PICTURES);
		params.put("VIDEOS", VIDEOS);
		params.put("PIC_SUFFIX", PIC_SUFFIX);
		params.put("MV_SUFFIX", MV_SUFFIX);
		return params;
	}

	/**
	 * 修改朋友圈请求
	 * 
	 * @param CONTENT
	 * @param SESSIONID
	 *            ticket
	 * @param CHILD_ID
	 * @param AUTHORITY_STATUS
	 * @return
	 */
	public static Map<String, String> doUpMomentParams(String MOMENTS_ID,
			String CONTENT, String SESSIONID, String CHILD_ID,
			String AUTHORITY_STATUS, String TEACHER_ID, String CLASS_ID,
			String PIC_SUFFIX, String PIC_URL, boolean ISSYN,
			String MV_SUFFIX, String MV_URL) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("MOMENTS_ID", MOMENTS_ID);
		params.put("CONTENT", CONTENT);
		params.put("SESSION_ID", SESSIONID);
		params.put("CHILD_ID", CHILD_ID);
		params.put("AUTHORITY_STATUS", AUTHORITY_STATUS);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("CLASS_ID", CLASS_ID);
		// The suffix arguments travel under the PICTURES and VIDEOS keys, not under PIC_SUFFIX and
		// MV_SUFFIX as in doUpAddMoment. A receiver reading one key name will not find the value
		// under the other.
		params.put("PICTURES", PIC_SUFFIX);
		params.put("PIC_URL", PIC_URL);
		params.put("ISSYN", (ISSYN + "").toUpperCase());
		params.put("VIDEOS", MV_SUFFIX);
		params.put("MV_URL", MV_URL);
		return params;
	}

	/**
	 * 添加班级公告参数
	 * 
	 * @param CONTENT
	 * @param SESSIONID
	 * @param TEACHER_ID
	 * @param TITLE
	 * @param CLASS_ID
	 * @return
	 */
	public static Map<String, String> doAddNoticeParams(String CONTENT,
			String SESSIONID, String TEACHER_ID, String TITLE, String CLASS_ID,
			boolean isNotice) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("CONTENT", CONTENT);
		params.put("SESSION_ID", SESSIONID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("TITLE", TITLE);
		params.put("CLASS_ID", CLASS_ID);
		// ISNOTICE is "true" or "false" in lower case, unlike the upper-case ISSYN values.
		params.put("ISNOTICE", String.valueOf(isNotice));
		return params;
	}

	/**
	 * 编辑公告列表表
	 * 
	 * @param CONTENT
	 * @param MOMENTS_ID
	 * @param SESSIONID
	 *            ticket
	 * @param TEACHER_ID
	 *            操作人id
	 * @param TITLE
	 *            标题
	 * @return
	 */
	public static Map<String, String> doUpdateNoticeParams(String CONTENT,
			String MOMENTS_ID, String SESSIONID, String TEACHER_ID,
			String TITLE, String CLASS_ID, boolean isNotice) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("CONTENT", CONTENT);
		params.put("MOMENTS_ID", MOMENTS_ID);
		params.put("SESSION_ID", SESSIONID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("TITLE", TITLE);
		params.put("CLASS_ID", CLASS_ID);
		// ISNOTICE is lower case here as well, matching doAddNoticeParams.
		params.put("ISNOTICE", String.valueOf(isNotice));
		return params;
	}

	/**
	 * 添加朋友圈评论参数
	 * 
	 * @param CONTENT
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param MOMENTS_ID
	 * @param CRITICS_ID
	 * @return
	 */
	public static Map<String, String> addMomentsCommentParams(String CONTENT,
			String SESSION_ID, String TEACHER_ID, String MOMENTS_ID,
			String CRITICS_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("CONTENT", CONTENT);
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("MOMENTS_ID", MOMENTS_ID);
		params.put("CRITICS_ID", CRITICS_ID);
		return params;
	}

	/**
	 * 删除朋友圈评论
	 * 
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param MOMENTSCOMMENT_ID
	 *            评论id
	 */
	public static Map<String, String> delMomentsCommentParams(
			String SESSION_ID, String TEACHER_ID, String MOMENTSCOMMENT_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("MOMENTSCOMMENT_ID", MOMENTSCOMMENT_ID);
		return params;
	}

	/**
	 * 删除朋友圈
	 * 
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param MOMENTS_ID
	 *            朋友圈id
	 */
	public static Map<String, String> delMomentsParams(String SESSION_ID,
			String TEACHER_ID, String MOMENTS_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("MOMENTS_ID", MOMENTS_ID);
		return params;
	}

	/**
	 * 朋友圈点赞
	 * 
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param MOMENTS_ID
	 *            朋友圈id
	 * @return
	 */
	public static Map<String, String> praiseMomentsParams(String SESSION_ID,
			String TEACHER_ID, String MOMENTS_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("MOMENTS_ID", MOMENTS_ID);
		return params;
	}

	/**
	 * 取消朋友圈点赞
	 * 
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param MOMENTS_ID
	 *            朋友圈id
	 * @return
	 */
	public static Map<String, String> canclePraiseMomentsParams(
			String SESSION_ID, String TEACHER_ID, String MOMENTS_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("MOMENTS_ID", MOMENTS_ID);
		return params;
	}

	/**
	 * 获取图片的上传参数
	 * 
	 * @param SESSION_ID
	 * @param PIC
	 * @param TEACHER_ID
	 * @return
	 */
	public static Map<String, String> savePictureParams(String SESSION_ID,
			String PIC, String TEACHER_ID) {
		Map<String, String> params = new HashMap<String, String>();
		// This is the only builder that sends the session under "SESSIONID" with no underscore.
		// Renaming it to SESSION_ID changes the request.
		params.put("SESSIONID", SESSION_ID);
		params.put("PIC", PIC);
		params.put("TEACHER_ID", TEACHER_ID);
		return params;
	}

	/**
	 * 请求课程表信息
	 * 
	 * @param SESSION_ID
	 * @param WEEK
	 * @return
	 */
	public static Map<String, String> getLessonSchedulParams(String SESSION_ID,
			String WEEK) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("WEEK", WEEK);
		return params;
	}

	/**
	 * 修改课程表
	 * 
	 * @param SESSION_ID
	 * @param LESSONID
	 * @param WEEK
	 * @param MONAM
	 * @param MONPM
	 * @param TUESAM
	 * @param TUESPM
	 * @param WEDAM
	 * @param WEDPM
	 * @param THURSAM
	 * @param THURSPM
	 * @param FRIAM
	 * @param FRIPM
	 * @return
	 */
	public static Map<String, String> updateLessonSchedulParams(
			String SESSION_ID, String LESSONID, String WEEK, String MONAM,
			String MONPM, String TUESAM, String TUESPM, String WEDAM,
			String WEDPM, String THURSAM, String THURSPM, String FRIAM,
			String FRIPM) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		// The update and insert builders produce identical key sets, LESSONID included, so the two
		// maps cannot be told apart by their content.
		params.put("LESSONID", LESSONID);
		params.put("WEEK", WEEK);
		params.put("MONAM", MONAM);
		params.put("MONPM", MONPM);
		params.put("TUESAM", TUESAM);
		params.put("TUESPM", TUESPM);
		params.put("WEDAM", WEDAM);
		params.put("WEDPM", WEDPM);
		params.put("THURSAM", THURSAM);
		params.put("THURSPM", THURSPM);
		params.put("FRIAM", FRIAM);
		params.put("FRIPM", FRIPM);
		return params;
	}

	/**
	 * 添加课程表
	 * 
	 * @param SESSION_ID
	 * @param LESSONID
	 * @param WEEK
	 * @param MONAM
	 * @param MONPM
	 * @param TUESAM
	 * @param TUESPM
	 * @param WEDAM
	 * @param WEDPM
	 * @param THURSAM
	 * @param THURSPM
	 * @param FRIAM
	 * @param FRIPM
	 * @return
	 */
	public static Map<String, String> insertLessonSchedulParams(
			String SESSION_ID, String LESSONID, String WEEK, String MONAM,
			String MONPM, String TUESAM, String TUESPM, String WEDAM,
			String WEDPM, String THURSAM, String THURSPM, String FRIAM,
			String FRIPM) {
		Map<String, String> params = new HashMap<String, String>();
		// Builds the same 13 keys as updateLessonSchedulParams: SESSION_ID, LESSONID, WEEK and the
		// ten morning and afternoon slots from Monday to Friday.
		params.put("SESSION_ID", SESSION_ID);
		params.put("LESSONID", LESSONID);
		params.put("WEEK", WEEK);
		params.put("MONAM", MONAM);
		params.put("MONPM", MONPM);
		params.put("TUESAM", TUESAM);
		params.put("TUESPM", TUESPM);
		params.put("WEDAM", WEDAM);
		params.put("WEDPM", WEDPM);
		params.put("THURSAM", THURSAM);
		params.put("THURSPM", THURSPM);
		params.put("FRIAM", FRIAM);
		params.put("FRIPM", FRIPM);
		return params;
	}

	/**
	 * 请求课程作业列表
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param pageSize
	 * @param pageNo
	 * @return
	 */
	public static Map<String, String> requestHomeworkListParams(
			String sessionId, String teacherId, String pageSize, String pageNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("PAGESIZE", pageSize);
		params.put("PAGENO", pageNo);
		return params;
	}

	/**
	 * 作业详情之家长点赞/评论
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param homeworkId
	 * @param pageSize
	 * @return
	 */
	public static Map<String, String> requestHomeworkDetailParams(
			String sessionId, String teacherId, String homeworkId,
			String pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		// HOMEWORKID has no underscore. This builder sends no PAGENO, unlike
		// requestHomeworkDetailCommentsParams, which takes the same arguments plus a page number.
		params.put("HOMEWORKID", homeworkId);
		params.put("PAGESIZE", pageSize);
		return params;
	}

	/**
	 * 互动详情
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param interationId
	 * @return
	 */
	public static Map<String, String> requestInteractionDetailParams(
			String sessionId, String teacherId, String interationId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		// The interationId argument is sent under the key INTERACTION_ID.
		params.put("INTERACTION_ID", interationId);
		return params;
	}

	/**
	 * 作业详情之家长点赞/评论
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param homeworkId
	 * @param pageSize
	 * @param PageNo
	 * @return
	 */
	public static Map<String, String> requestHomeworkDetailCommentsParams(
			String sessionId, String teacherId, String homeworkId,
			String pageSize, String PageNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("HOMEWORKID", homeworkId);
		params.put("PAGESIZE", pageSize);
		params.put("PAGENO", PageNo);
		return params;
	}

	/**
	 * 作业点赞
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param childrenHomeworkId
	 * @return
	 */
	public static Map<String, String> requestHomeworkPraiseParams(
			String sessionId, String teacherId, String childrenHomeworkId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		// The key here is CHILDRENHOMEWORK_ID, while the comment builder below uses
		// CHILDHOMEWORK_ID.
		params.put("CHILDRENHOMEWORK_ID", childrenHomeworkId);
		return params;
	}

	/**
	 * 删除作业
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param homeworkId
	 * @return
	 */
	public static Map<String, String> requestDelChildHomeworkParams(
			String sessionId, String teacherId, String homeworkId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		// HOMEWORK_ID has an underscore here, while the detail builders send HOMEWORKID.
		params.put("HOMEWORK_ID", homeworkId);
		return params;
	}

	/**
	 * 删除评论
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param commentId
	 * @return
	 */
	public static Map<String, String> requestDelChildHomeworkCommentParams(
			String sessionId, String teacherId, String commentId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("COMMENT_ID", commentId);
		return params;
	}

	/**
	 * 添加作业评论
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param childHomeworkId
	 * @param content
	 * @param CRITICS_ID
	 * @return
	 */
	public static Map<String, String> requestAddChildrenHomeworkComment(
			String sessionId, String teacherId, String childHomeworkId,
			String content, String CRITICS_ID ) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		// The key here is CHILDHOMEWORK_ID, not the CHILDRENHOMEWORK_ID used by the praise
		// builder.
		params.put("CHILDHOMEWORK_ID", childHomeworkId);
		params.put("CONTENT", content);
		// CRITICS_ID is sent under the key "TOID", while addMomentsCommentParams sends the same
		// kind of value under "CRITICS_ID".
		params.put("TOID", CRITICS_ID);
		return params;
	}

	/**
	 * 作业发布的参数
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param CHILD_ID
	 * @param title
	 * @param content
	 * @param PIC_SUFFIX
	 * @param isNotice
	 * @return
	 */
	public static Map<String, String> requestHomeworkPublishParams(
			String sessionId, String teacherId, String CHILD_ID, String title,
			String content, String PIC_SUFFIX, boolean isNotice) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("TITLE", title);
		params.put("PIC_SUFFIX", PIC_SUFFIX);
		params.put("CONTENT", content);
		// ISNOTICE is lower case here as well. The only keys sent are SESSION_ID, TEACHER_ID,
		// TITLE, PIC_SUFFIX, CONTENT and ISNOTICE.
		params.put("ISNOTICE", String.valueOf(isNotice));
		return params;
	}

	public static Map<String, String> requestImageUrlAndIdParams(int picCount) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the count is sent, as decimal text, so 3 becomes "3". This request has no session
		// or teacher key, and zero or negative counts are not rejected.
		params.put("PIC_COUNT", String.valueOf(picCount));
		return params;
	}

	/**
	 * 请求互动列表
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param pageSize
	 * @param pageNo
	 * @return
	 */
	public static Map<String, String> requestHomeworkInterativeParams(
			String sessionId, String teacherId, String pageSize, String pageNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("PAGESIZE", pageSize);
		params.put("PAGENO", pageNo);
		return params;
	}

	/**
	 * get childrens punch-cart record by date
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param date
	 *            yyyy-MM-dd
	 * @param childrenId
	 * @return
	 */
	public static Map<String, String> requestPrintcardRecordDataByDateParams(
			String sessionId, String teacherId, String date, String childrenId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		// The keys here are "CHILDRENID_ID" and "DATE_TIME". The date is expected as yyyy-MM-dd
		// and is passed through unchecked.
		params.put("CHILDRENID_ID", childrenId);
		params.put("DATE_TIME", date);
		return params;
	}

	/**
	 * 根据宝贝id和一日id返回一日详情
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param childrenId
	 * @param DAILYMANAGE_ID
	 * @return
	 */
	public static Map<String, String> requestgetChildrenPerformanceParams(
			String sessionId, String teacherId, String childrenId,
			String DAILYMANAGE_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("CHILDREN_ID", childrenId);
		// DAILYMANAGE_ID here, and DAILYMANAGEHOME_ID in the home variant below, are the only keys
		// that differ between the two detail requests.
		params.put("DAILYMANAGE_ID", DAILYMANAGE_ID);
		return params;
	}

	/**
	 * 根据宝贝id和一日id返回一日详情（包含了在家两个字段参数）
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param childrenId
	 * @param DAILYMANAGEHOME_ID
	 * @return
	 */
	public static Map<String, String> requestgetChildrenPerformanceHomeParams(
			String sessionId, String teacherId, String childrenId,
			String DAILYMANAGEHOME_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("CHILDREN_ID", childrenId);
		params.put("DAILYMANAGEHOME_ID", DAILYMANAGEHOME_ID);
		return params;
	}

	/**
	 * 获取幼儿的互动数据(随手拍中的幼儿和日期列表)
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param childrenId
	 * @return
	 */
	public static Map<String, String> requestgetTimeLiftMomentDateParams(
			String sessionId, String teacherId, String childrenId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("CHILDREN_ID", childrenId);
		return params;
	}

	/**
	 * 首页刷新
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param date
	 *            yyyyMM
	 * @param childrenId
	 *            拼接成逗号分隔的字符串
	 * @return
	 */
	public static Map<String, String> requestAllChildsLeaveParams(
			String sessionId, String teacherId, String date,
			ArrayList<String> childrenId) {
		// Joins the ids with commas and no trailing comma: ["a","b","c"] gives "a,b,c", a single
		// id gives just that id, and an empty list leaves CHILDREN_ID as "". A null list throws
		// before any map is built, and a null element is appended as the text "null".
		String childStr = "";
		for (int i = 0; i < childrenId.size(); i++) {
			// The last element is the only one without a separator after it; without this check
			// the result would end in a comma, as in "a,b,c,".
			if (i == childrenId.size() - 1) {
				childStr = childStr + childrenId.get(i);
			} else {
				childStr = childStr + childrenId.get(i) + ",";
			}
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("CHILDREN_ID", childStr);
		params.put("DATE", date);
		return params;
	}

	/**
	 * 删除随手拍
	 * 
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param TIMELIFTMOMENTID
	 * @return
	 */
	public static Map<String, String> deleteTimeLiftMomentParams(
			String SESSION_ID, String TEACHER_ID, String TIMELIFTMOMENTID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("TIMELIFTMOMENTID", TIMELIFTMOMENTID);
		return params;
	}

	/**
	 * 绑定手机数据参数
	 * 
	 * @param SESSION_ID
	 * @param TEACHER_ID
	 * @param CLASS_ID
	 * @return
	 */
	public static Map<String, String> BindPhoneDataParams(String SESSION_ID,
			String TEACHER_ID, String CLASS_ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("CLASS_ID", CLASS_ID);
		return params;
	}

	/**
	 * 回复假条
	 * 
	 * @param SESSION_ID
	 * @param ATTENTE_ID
	 *            ATTENTE_ID
	 * @param TEACHER_ID
	 * @param CLASS_ID
	 * @param CONTENT
	 *            回复内容
	 * @return
	 */
	public static Map<String, String> replyLeaveRecordParams(String SESSION_ID,
			String ATTENTE_ID, String TEACHER_ID, String CLASS_ID,
			String CONTENT) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", SESSION_ID);
		params.put("ATTENTE_ID", ATTENTE_ID);
		params.put("TEACHER_ID", TEACHER_ID);
		params.put("CLASS_ID", CLASS_ID);
		params.put("CONTENT", CONTENT);
		return params;
	}

	/**
	 * 幼儿园通知
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param CLASS_ID
	 * @param PAGENO
	 * @param PAGESIZE
	 * @return
	 */
	public static Map<String, String> requestgetParksNoticeListParams(
			String sessionId, String teacherId, String CLASS_ID, String PAGENO,
			String PAGESIZE) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("CLASS_ID", CLASS_ID);
		params.put("PAGENO", PAGENO);
		params.put("PAGESIZE", PAGESIZE);
		return params;
	}

	/**
	 * 设置已阅读请求参数
	 * 
	 * @param sessionId
	 * @param teacherId
	 * @param CLASS_ID
	 * @param PARKSNOTICE_IDS
	 * @param SYSTEMNOTICE_IDS
	 * @return
	 */
	public static Map<String, String> requestsetIsReaderParams(
			String sessionId, String teacherId, String CLASS_ID,
			String PARKSNOTICE_IDS, String SYSTEMNOTICE_IDS) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("SESSION_ID", sessionId);
		params.put("TEACHER_ID", teacherId);
		params.put("CLASS_ID", CLASS_ID);
		// Both id lists are passed through as given, with no joining or validation.
		params.put("PARKSNOTICE_IDS", PARKSNOTICE_IDS);
		params.put("SYSTEMNOTICE_IDS", SYSTEMNOTICE_IDS);
		return params;
	}
	
	// /course/getCourseVideo
		//说明：获取课程视频（老师）
		public static Map<String, String> getCourseVideoParams(
				String SESSION_ID, String TEACHER_ID) {
			// Only the session and teacher keys are sent, with no class or paging values.
			Map<String, String> params = new HashMap<String, String>();
			params.put("SESSION_ID", SESSION_ID);
			params.put("TEACHER_ID", TEACHER_ID);
			return params;
		}
}
