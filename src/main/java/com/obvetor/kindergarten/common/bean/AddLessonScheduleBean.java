package com.obvetor.kindergarten.common.bean;

/**
 * Answer of addLessonSchedule.do (saving a week's course schedule): only the RESULT code
 * ("OK"/"ERR") and RESULTDESC.
 */
public class AddLessonScheduleBean extends BaseResponseBean {

}
