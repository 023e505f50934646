/*
 * Part of the project's stub server: the class star's and classroom booking's API.
 */
package stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The class's weekly stars and the function rooms' bookings. Its seed records are in seed.json's
 * "classroom" section: "stars" (CLASS_ID, WEEK = the week's Monday, CHILD_IDS), "functionRooms"
 * (ID, ROOMNAME) and "bookings" (BOOKCLASSROOMID, FUNCTIONROOM_ID, TEACHER_ID, STARTDATE, ENDDATE,
 * REMARK, CHECKTYPE "0" pending / "1" approved / "2" rejected, REASON, CREATEDATE).
 */
class ClassroomApi extends Api {
    private static final int STAR_PAGE_SIZE = 10;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    ClassroomApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
        api.put("getChildrenWeekStar.do", this::getChildrenWeekStar);
        api.put("AddChildrenWeekStar.do", this::addChildrenWeekStar);
        api.put("getFunctionList.do", this::getFunctionList);
        api.put("getBookClassroomList.do", this::getBookClassroomList);
        api.put("bookClassroom.do", this::bookClassroom);
        api.put("deleteBookClassroom.do", this::deleteBookClassroom);
    }

    // ---------------------------------------------------------------- class star

    /** The Monday 00:00 of the week that holds the time. */
    private static Calendar weekStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * The class's weeks with stars, newest first, page PAGENO (from 0) of ten: GROUP 1 is this week,
     * 2 the week before and so on; ENDDATE is the end of the week's Sunday.
     */
    private Map<String, Object> getChildrenWeekStar(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> weeks = State.findAll(state.list("classroom", "stars"), "CLASS_ID", State.str(teacher, "CLASS_ID"));
        weeks.sort((a, b) -> State.str(b, "WEEK").compareTo(State.str(a, "WEEK")));
        long thisWeek = weekStart(System.currentTimeMillis()).getTimeInMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> star : page(weeks, intParam(p, "PAGENO", 0) + 1, STAR_PAGE_SIZE)) {
            Calendar week = weekStart(day(State.str(star, "WEEK")));
            long monday = week.getTimeInMillis();
            week.add(Calendar.DAY_OF_MONTH, 7);
            long end = week.getTimeInMillis() - 1;
            List<Map<String, Object>> children = new ArrayList<>();
            for (Object id : (List<?>) star.get("CHILD_IDS")) {
                Map<String, Object> child = state.child(String.valueOf(id));
                if (child != null) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("CHILDRENID", child.get("CHILD_ID"));
                    item.put("CHILDRENIMG", child.get("CHILD_ICON"));
                    item.put("CHILDRENNAME", child.get("CHILD_NAME"));
                    children.add(item);
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ENDDATE", end);
            row.put("GROUP", Math.round((thisWeek - monday) / (7.0 * DAY)) + 1);
            row.put("TIME", format(monday, StubServer.DAY_FORMAT) + "~" + format(end, StubServer.DAY_FORMAT));
            row.put("CHILDRENDATA", children);
            list.add(row);
        }
        Map<String, Object> answer = StubServer.envelope("OK", "成功");
        answer.put("RESULTLIST", list);
        return answer;
    }

    /** Makes the children of CHILDREN_IDS (comma list, of the teacher's class) this week's stars. */
    private Map<String, Object> addChildrenWeekStar(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        List<String> ids = new ArrayList<>();
        for (String id : p.getOrDefault("CHILDREN_IDS", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            if (state.childOfClass(teacher, id.trim()) == null) {
                return StubServer.envelope("ERR", "小朋友不存在");
            }
            ids.add(id.trim());
        }
        if (ids.isEmpty()) {
            return StubServer.envelope("ERR", "请选择小朋友");
        }
        String week = format(weekStart(System.currentTimeMillis()).getTimeInMillis(), StubServer.DAY_FORMAT);
        List<Map<String, Object>> stars = state.list("classroom", "stars");
        Map<String, Object> star = null;
        for (Map<String, Object> record : stars) {
            if (week.equals(record.get("WEEK")) && State.str(teacher, "CLASS_ID").equals(record.get("CLASS_ID"))) {
                star = record;
            }
        }
        if (star == null) {
            star = new LinkedHashMap<>();
            star.put("CLASS_ID", teacher.get("CLASS_ID"));
            star.put("WEEK", week);
            stars.add(star);
        }
        star.put("CHILD_IDS", ids);
        return StubServer.envelope("OK", "添加成功");
    }

    // ---------------------------------------------------------------- classroom booking

    private Map<String, Object> getFunctionList(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> answer = StubServer.envelope("OK", "成功");
        answer.put("RESULTLIST", state.list("classroom", "functionRooms"));
        return answer;
    }

    /**
     * The room's bookings, newest first, page PAGENUM (from 1) of PAGESIZE. TIME is "yyyy-MM-dd
     * HH:mm-HH:mm"; BOOKCLASSROOMTYPE is "0" once the booked time is over, else "1".
     */
    private Map<String, Object> getBookClassroomList(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> room = State.find(state.list("classroom", "functionRooms"), "ID", p.get("FUNCTIONROOM_ID"));
        if (room == null) {
            return StubServer.envelope("ERR", "功能室不存在");
        }
        List<Map<String, Object>> bookings = State.findAll(state.list("classroom", "bookings"), "FUNCTIONROOM_ID", State.str(room, "ID"));
        bookings.sort((a, b) -> State.str(b, "CREATEDATE").compareTo(State.str(a, "CREATEDATE")));
        int pageNo = intParam(p, "PAGENUM", 1);
        int pageSize = intParam(p, "PAGESIZE", 10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> booking : page(bookings, pageNo, pageSize)) {
            Map<String, Object> teacher = state.teacher(State.str(booking, "TEACHER_ID"));
            Map<String, Object> cls = teacher == null ? null : state.classOf(teacher);
            long start = StubServer.parseDate(State.str(booking, "STARTDATE"));
            long end = StubServer.parseDate(State.str(booking, "ENDDATE"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("BOOKCLASSROOMID", booking.get("BOOKCLASSROOMID"));
            item.put("BOOKCLASSROOMTYPE", end < System.currentTimeMillis() ? "0" : "1");
            item.put("CHECKTYPE", booking.get("CHECKTYPE"));
            item.put("CLASSTEAM", cls == null ? "" : cls.get("CLASS_NAME"));
            item.put("REMARK", booking.get("REMARK"));
            item.put("ROOMNAME", room.get("ROOMNAME"));
            item.put("TEACHERNAME", teacher == null ? "" : teacher.get("TEACHER_NAME"));
            item.put("TIME", format(start, "yyyy-MM-dd HH:mm") + "-" + format(end, "HH:mm"));
            item.put("TEACHERIDS", booking.get("TEACHER_ID"));
            item.put("CREATEDATE", StubServer.parseDate(State.str(booking, "CREATEDATE")));
            item.put("REASON", booking.get("REASON"));
            list.add(item);
        }
        Map<String, Object> answer = StubServer.envelope("OK", "成功");
        answer.put("PAGENUM", String.valueOf(pageNo));
        answer.put("PAGESIZE", String.valueOf(pageSize));
        answer.put("RESULTLIST", list);
        return answer;
    }

    /**
     * A new booking (BOOKCLASSROOM_ID empty) or a change of one's own pending or rejected one; either
     * waits for approval again. A time that overlaps an approved booking of the room is refused.
     */
    private Map<String, Object> bookClassroom(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> room = State.find(state.list("classroom", "functionRooms"), "ID", p.get("FUNCTIONROOM_ID"));
        if (room == null) {
            return StubServer.envelope("ERR", "功能室不存在");
        }
        String id = p.getOrDefault("BOOKCLASSROOM_ID", "");
        Map<String, Object> booking = null;
        if (!id.isEmpty()) {
            booking = State.find(state.list("classroom", "bookings"), "BOOKCLASSROOMID", id);
            String refusal = refusal(teacher, booking, "申请不存在", "只能修改自己的申请");
            if (refusal != null) {
                return StubServer.envelope("ERR", refusal);
            }
            if ("1".equals(booking.get("CHECKTYPE"))) {
                return StubServer.envelope("ERR", "已通过的申请不能修改");
            }
        }
        long start = StubServer.parseDate(p.get("STARTDATE"));
        long end = StubServer.parseDate(p.get("ENDDATE"));
        if (start == Long.MIN_VALUE || end == Long.MIN_VALUE || start >= end) {
            return StubServer.envelope("ERR", "时间不正确");
        }
        for (Map<String, Object> other : state.list("classroom", "bookings")) {
            if (other != booking && room.get("ID").equals(other.get("FUNCTIONROOM_ID")) && "1".equals(other.get("CHECKTYPE"))
                    && start < StubServer.parseDate(State.str(other, "ENDDATE"))
                    && StubServer.parseDate(State.str(other, "STARTDATE")) < end) {
                return StubServer.envelope("ERR", "该时间段已被预约");
            }
        }
        if (booking == null) {
            booking = new LinkedHashMap<>();
            booking.put("BOOKCLASSROOMID", "B" + System.nanoTime());
            booking.put("TEACHER_ID", teacher.get("TEACHER_ID"));
            booking.put("CREATEDATE", now());
            state.list("classroom", "bookings").add(booking);
        }
        booking.put("FUNCTIONROOM_ID", room.get("ID"));
        booking.put("STARTDATE", p.get("STARTDATE"));
        booking.put("ENDDATE", p.get("ENDDATE"));
        booking.put("REMARK", p.getOrDefault("REMARK", ""));
        booking.put("CHECKTYPE", "0");
        booking.put("REASON", "");
        return StubServer.envelope("OK", "申请成功");
    }

    /** Cancels one's own booking. */
    private Map<String, Object> deleteBookClassroom(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> booking = State.find(state.list("classroom", "bookings"), "BOOKCLASSROOMID", p.get("BOOKCLASSROOM_ID"));
        String refusal = refusal(teacher, booking, "申请不存在", "只能修改自己的申请");
        if (refusal != null) {
            return StubServer.envelope("ERR", refusal);
        }
        state.list("classroom", "bookings").remove(booking);
        return StubServer.envelope("OK", "取消成功");
    }
}
