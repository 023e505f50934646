/*
 * Part of the project's stub server: the course schedule's, parents' messages' and daily management's API.
 */
package stub;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The week course schedule, parents' leave requests and messages, and the daily baby records. Its seed records are in seed.json's "daily" section.
 * <p>
 * Seed dates that must follow the calendar are relative: a schedule week is WEEKS_AGO weeks before
 * the current one (Monday to Sunday, stored as seven day records), attendance and records are
 * DAYS_AGO days before today. They are turned into dates ("yyyy-MM-dd") when the server starts.
 */
class DailyApi extends Api {
    private static final String AREA = "daily";

    @SuppressWarnings("unchecked")
    DailyApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        List<Map<String, Object>> days = state.list(AREA, "lessons");
        for (Map<String, Object> week : state.list(AREA, "lessonWeeks")) {
            LocalDate start = monday.minusWeeks(((Number) week.get("WEEKS_AGO")).longValue());
            List<Object> am = (List<Object>) week.get("AM_LESSON");
            List<Object> pm = (List<Object>) week.get("PM_LESSON");
            for (int i = 0; i < 7; i++) {
                days.add(lessonDay(State.str(week, "CLASS_ID"), start.plusDays(i).toString(), String.valueOf(am.get(i)),
                        String.valueOf(pm.get(i)), State.str(week, "REMARK"), State.str(week, "ISPICTURE"),
                        state.fileUrlOrEmpty(State.str(week, "PIC"))));
            }
        }
        for (Map<String, Object> day : state.list(AREA, "attendance")) {
            day.put("DATE", daysAgo(today, day));
        }
        for (Map<String, Object> record : state.list(AREA, "records")) {
            String date = daysAgo(today, record);
            record.put("START_TIME", date);
            record.put("END_TIME", date);
        }
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
        api.put("getLessonSchedule.do", this::getLessonSchedule);
        api.put("addLessonSchedule.do", this::addLessonSchedule);
        api.put("delLessonSchedule.do", this::delLessonSchedule);
        api.put("round4/seeParentLeaveMessagechange.do", this::seeParentLeaveMessage);
        api.put("round4/replyLeaveRecord.do", this::replyLeaveRecord);
        api.put("round4/isReadreplyLeaveRecord.do", this::isReadReplyLeaveRecord);
        api.put("round3/getDailyeManagement.do", this::getDailyManagement);
        api.put("round3/getChildrenPerformance.do", this::getChildrenPerformance);
        api.put("round3/getChildrenPerformanceHome.do", this::getChildrenPerformanceHome);
        api.put("round3/addDailyManagement.do", this::addDailyManagement);
        api.put("round3/saveDailyeManagement.do", this::saveDailyManagement);
        api.put("round3/updateDailyeManagement.do", this::updateDailyManagement);
    }

    /** The date ("yyyy-MM-dd") the seed record's DAYS_AGO names. */
    private static String daysAgo(LocalDate today, Map<String, Object> record) {
        return today.minusDays(((Number) record.get("DAYS_AGO")).longValue()).toString();
    }

    // ---------------------------------------------------------------- week course schedule

    private Map<String, Object> lessonDay(String classId, String date, String am, String pm, String remark, String isPicture, String pic) {
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("SCHEDULE_ID", newId("L"));
        day.put("CLASS_ID", classId);
        day.put("SCHEDULETIME", date);
        day.put("AM_LESSON", am);
        day.put("PM_LESSON", pm);
        day.put("REMARK", remark);
        day.put("ISPICTURE", isPicture);
        day.put("PIC", pic);
        return day;
    }

    /** The class's day records from STARTTIME to ENDTIME, the latest day first. */
    private Map<String, Object> getLessonSchedule(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        if (state.classById(p.get("CLASS_ID")) == null) {
            return StubServer.envelope("ERR", "班级不存在");
        }
        String from = p.getOrDefault("STARTTIME", "");
        String to = p.getOrDefault("ENDTIME", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> day : state.list(AREA, "lessons")) {
            String date = State.str(day, "SCHEDULETIME");
            if (State.str(day, "CLASS_ID").equals(p.get("CLASS_ID")) && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                Map<String, Object> item = new LinkedHashMap<>(day);
                item.remove("CLASS_ID");
                list.add(item);
            }
        }
        list.sort(Comparator.comparing((Map<String, Object> day) -> State.str(day, "SCHEDULETIME")).reversed());
        return StubServer.ok(list);
    }

    /** The lessons of a form field such as "['a','b','','','','','']". */
    private static List<String> lessons(String text) {
        String inner = text == null ? "" : text.trim();
        if (!inner.startsWith("['") || !inner.endsWith("']")) {
            return new ArrayList<>();
        }
        return Arrays.asList(inner.substring(2, inner.length() - 2).split("','", -1));
    }

    /**
     * Saves a week as seven day records, replacing the days of SCHEDULE_ID when it names any. A
     * picture week names its upload by URL (key prefix), UUID and PIC_SUFFIX.
     */
    private Map<String, Object> addLessonSchedule(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        String classId = State.str(teacher, "CLASS_ID");
        String[] ids = p.getOrDefault("SCHEDULE_ID", "").split(",", -1);
        String[] dates = p.getOrDefault("SCHEDULETIME", "").split(",", -1);
        List<String> am = lessons(p.get("AM_LESSON"));
        List<String> pm = lessons(p.get("PM_LESSON"));
        String remark = p.getOrDefault("REMARK", "");
        if (dates.length != 7 || am.size() != 7 || pm.size() != 7 || remark.isEmpty()) {
            return StubServer.envelope("ERR", "课程表内容不完整");
        }
        for (String date : dates) {
            try {
                LocalDate.parse(date);
            } catch (DateTimeParseException e) {
                return StubServer.envelope("ERR", "日期无效");
            }
        }
        List<Map<String, Object>> replaced = new ArrayList<>();
        for (String id : ids) {
            if (!id.isEmpty()) {
                Map<String, Object> day = State.find(state.list(AREA, "lessons"), "SCHEDULE_ID", id);
                if (day == null || !classId.equals(day.get("CLASS_ID"))) {
                    return StubServer.envelope("ERR", "课程表不存在");
                }
                replaced.add(day);
            }
        }
        String suffix = p.getOrDefault("PIC_SUFFIX", "");
        String pic = "";
        if (!suffix.isEmpty()) {
            String uuid = p.getOrDefault("UUID", "");
            String key = p.getOrDefault("URL", "") + uuid + "." + suffix;
            if (!State.str(teacher, "TEACHER_ID").equals(state.uploadUuids.get(uuid)) || !qiniu.exists(key)) {
                return StubServer.envelope("ERR", "课程表图片不存在");
            }
            state.uploadUuids.remove(uuid);
            pic = state.fileUrl(key);
        }
        state.list(AREA, "lessons").removeAll(replaced);
        for (int i = 0; i < 7; i++) {
            state.list(AREA, "lessons").add(lessonDay(classId, dates[i], am.get(i), pm.get(i), remark,
                    pic.isEmpty() ? "false" : "true", pic));
        }
        return StubServer.envelope("OK", "保存成功");
    }

    /** Deletes the day records of SCHEDULE_ID (comma separated), all or none. */
    private Map<String, Object> delLessonSchedule(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> days = new ArrayList<>();
        for (String id : p.getOrDefault("SCHEDULE_ID", "").split(",")) {
            Map<String, Object> day = State.find(state.list(AREA, "lessons"), "SCHEDULE_ID", id);
            if (day == null || !State.str(teacher, "CLASS_ID").equals(day.get("CLASS_ID"))) {
                return StubServer.envelope("ERR", "课程表不存在");
            }
            days.add(day);
        }
        state.list(AREA, "lessons").removeAll(days);
        return StubServer.envelope("OK", "删除成功");
    }

    // ---------------------------------------------------------------- parents' leave requests and messages

    /** The leave request or message of the id when its child is in the teacher's class, else null. */
    private Map<String, Object> attente(Map<String, Object> teacher, String id) {
        Map<String, Object> attente = State.find(state.list(AREA, "leaves"), "ID", id);
        return attente != null && state.childOfClass(teacher, State.str(attente, "CHILD_ID")) != null ? attente : null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies(Map<String, Object> attente) {
        return (List<Map<String, Object>>) attente.computeIfAbsent("ATTENTEREPLAY", k -> new ArrayList<Map<String, Object>>());
    }

    private static String millis(String date) {
        return String.valueOf(StubServer.parseDate(date));
    }

    /** The class's leave requests and messages, the latest first, a page at a time, with their replies. */
    private Map<String, Object> seeParentLeaveMessage(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> attente : state.list(AREA, "leaves")) {
            if (attente(teacher, State.str(attente, "ID")) != null) {
                all.add(attente);
            }
        }
        all.sort(Comparator.comparing((Map<String, Object> a) -> StubServer.parseDate(State.str(a, "TIME"))).reversed());
        int pageNo = intParam(p, "PAGENO", 1);
        int pageSize = Math.max(1, intParam(p, "PAGESIZE", 10));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> attente : page(all, pageNo, pageSize)) {
            Map<String, Object> parent = state.parent(State.str(attente, "PARENT_ID"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ID", attente.get("ID"));
            item.put("COUNTRECIVER", attente.containsKey("COUNTRECIVER") ? State.str(attente, "COUNTRECIVER") : "0");
            item.put("CHILDRENNAME", State.str(state.child(State.str(attente, "CHILD_ID")), "CHILD_NAME"));
            item.put("IMAGE", parent == null ? "" : State.str(parent, "HEADIMAGE"));
            for (String key : new String[]{"ATTENTESTRPE", "REASON", "CONTENT", "LEAVESTARTDATE", "LEAVESTARTTYPE", "LEAVEENDDATE", "LEAVEENDTYPE"}) {
                item.put(key, State.str(attente, key));
            }
            item.put("TIME", millis(State.str(attente, "TIME")));
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Map<String, Object> reply : replies(attente)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("ID", reply.get("ID"));
                r.put("SENDER", reply.get("SENDER"));
                r.put("CONTENT", reply.get("CONTENT"));
                r.put("ISSELF", State.str(reply, "SENDER").equals(teacher.get("TEACHER_ID")) ? "TRUE" : "FALSE");
                r.put("CREATETIME", millis(State.str(reply, "CREATETIME")));
                replies.add(r);
            }
            item.put("ATTENTEREPLAY", replies);
            item.put("ISAN", false);
            list.add(item);
        }
        Map<String, Object> answer = StubServer.ok(list);
        answer.putAll(pageData(all.size(), pageNo, pageSize));
        return answer;
    }

    /** The teacher's reply to ATTENTE_ID; answers its ID and CREATETIME (milliseconds). */
    private Map<String, Object> replyLeaveRecord(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> attente = attente(teacher, p.get("ATTENTE_ID"));
        if (attente == null) {
            return StubServer.envelope("ERR", "该留言已不存在");
        }
        String content = p.getOrDefault("CONTENT", "").trim();
        if (content.isEmpty()) {
            return StubServer.envelope("ERR", "回复内容不能为空");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ID", newId("R"));
        reply.put("SENDER", teacher.get("TEACHER_ID"));
        reply.put("CONTENT", content);
        reply.put("CREATETIME", now());
        replies(attente).add(reply);
        Map<String, Object> answer = StubServer.envelope("OK", "回复成功");
        answer.put("ID", reply.get("ID"));
        answer.put("CREATETIME", millis(State.str(reply, "CREATETIME")));
        return answer;
    }

    /** The read receipt: the parents' replies to ATTENTE_ID count as read. */
    private Map<String, Object> isReadReplyLeaveRecord(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> attente = attente(teacher, p.get("ATTENTE_ID"));
        if (attente == null) {
            return StubServer.envelope("ERR", "该留言已不存在");
        }
        attente.put("COUNTRECIVER", "0");
        return StubServer.envelope("OK", "成功");
    }

    // ---------------------------------------------------------------- daily baby management

    /** A child as the record screen lists it; CSNUMBER is its position in the class, from 1. */
    private static Map<String, Object> childRow(Map<String, Object> child, int csNumber) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("CHILDRENID", child.get("CHILD_ID"));
        row.put("CHILDRENNAME", child.get("CHILD_NAME"));
        row.put("IMAGE", child.get("CHILD_ICON"));
        row.put("CSNUMBER", String.valueOf(csNumber));
        return row;
    }

    /** The period as two dates, or null when either is not "yyyy-MM-dd" or they are reversed. */
    private static String[] period(Map<String, String> p) {
        try {
            LocalDate from = LocalDate.parse(p.getOrDefault("START_TIME", ""));
            LocalDate to = LocalDate.parse(p.getOrDefault("END_TIME", ""));
            return from.isAfter(to) ? null : new String[]{from.toString(), to.toString()};
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean within(Map<String, Object> record, String[] period) {
        return State.str(record, "START_TIME").compareTo(period[0]) >= 0 && State.str(record, "END_TIME").compareTo(period[1]) <= 0;
    }

    /** The children with an attendance on some day of the period. */
    @SuppressWarnings("unchecked")
    private Set<Object> attending(String[] period) {
        Set<Object> ids = new LinkedHashSet<>();
        for (Map<String, Object> day : state.list(AREA, "attendance")) {
            String date = State.str(day, "DATE");
            if (date.compareTo(period[0]) >= 0 && date.compareTo(period[1]) <= 0) {
                ids.addAll((List<Object>) day.get("CHILDREN"));
            }
        }
        return ids;
    }

    /** The child's record lying within the period, or null. */
    private Map<String, Object> recordOf(Object childId, String[] period) {
        for (Map<String, Object> record : state.list(AREA, "records")) {
            if (childId.equals(record.get("CHILD_ID")) && within(record, period)) {
                return record;
            }
        }
        return null;
    }

    /** The item definitions with a record's values (ITEMID, ITEMNAME, ITEMPIC, ITEMVALUE). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> items(Object values) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : state.list(AREA, "items")) {
            String value = null;
            if (values != null) {
                Map<String, Object> chosen = State.find((List<Map<String, Object>>) values, "ITEMID", State.str(item, "ITEMID"));
                if (chosen == null) {
                    continue;
                }
                value = State.str(chosen, "ITEMVALUE");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ITEMID", item.get("ITEMID"));
            row.put("ITEMNAME", item.get("ITEMNAME"));
            row.put("ITEMPIC", state.fileUrl(State.str(item, "ITEMPIC")));
            row.put("ITEMVALUE", value == null ? "" : value);
            list.add(row);
        }
        return list;
    }

    /** The class's records within the period (a row per record), the items, the attendance and the children recorded. */
    private Map<String, Object> getDailyManagement(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        String[] period = period(p);
        if (period == null) {
            return StubServer.envelope("ERR", "日期无效");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> child : state.childrenOfClass(State.str(teacher, "CLASS_ID"))) {
            for (Map<String, Object> record : state.list(AREA, "records")) {
                if (child.get("CHILD_ID").equals(record.get("CHILD_ID")) && within(record, period)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("CHILDRENID", child.get("CHILD_ID"));
                    row.put("CHILDRENNAME", child.get("CHILD_NAME"));
                    row.put("IMAGE", child.get("CHILD_ICON"));
                    row.put("DAILYMANAGEMENTID", record.get("DAILYMANAGEMENTID"));
                    row.put("DAILYMANAGEMENTHOMEID", State.str(record, "DAILYMANAGEMENTHOMEID"));
                    row.put("COMMENT", State.str(record, "COMMENT"));
                    rows.add(row);
                }
            }
        }
        int pageSize = Math.max(1, intParam(p, "PAGESIZE", 1000));
        int pageNo = intParam(p, "PAGENO", 1);
        Map<String, Object> answer = StubServer.ok(page(rows, pageNo, pageSize));
        answer.put("ITEMS", items(null));
        answer.put("ATTENDANCE", String.valueOf(attending(period).size()));
        Set<Object> recorded = new LinkedHashSet<>();
        for (Map<String, Object> row : rows) {
            recorded.add(row.get("CHILDRENID"));
        }
        answer.put("RECORDED", String.valueOf(recorded.size()));
        answer.put("MAXSIZE", String.valueOf(rows.size()));
        answer.put("PAGENO", String.valueOf(pageNo));
        return answer;
    }

    /** The record of DAILYMANAGE_ID when its child is in the teacher's class, else null. */
    private Map<String, Object> record(Map<String, Object> teacher, String id) {
        Map<String, Object> record = State.find(state.list(AREA, "records"), "DAILYMANAGEMENTID", id);
        return record != null && state.childOfClass(teacher, State.str(record, "CHILD_ID")) != null ? record : null;
    }

    /** The in-kindergarten record: the teacher's comment and the item values. */
    private Map<String, Object> getChildrenPerformance(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> record = record(teacher, p.get("DAILYMANAGE_ID"));
        if (record == null || !State.str(record, "CHILD_ID").equals(p.get("CHILDREN_ID"))) {
            return StubServer.envelope("ERR", "记录不存在");
        }
        Map<String, Object> author = state.teacher(State.str(record, "TEACHER_ID"));
        Map<String, Object> answer = StubServer.ok(items(record.get("ITEMS")));
        answer.put("COMMENT", State.str(record, "COMMENT"));
        answer.put("COMMENTNAME", author == null ? "" : State.str(author, "TEACHER_NAME"));
        return answer;
    }

    /** The at-home record the parents keep: two comments and the item values. */
    private Map<String, Object> getChildrenPerformanceHome(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> home = State.find(state.list(AREA, "homeRecords"), "DAILYMANAGEMENTHOMEID", p.get("DAILYMANAGEHOME_ID"));
        if (home == null || !State.str(home, "CHILD_ID").equals(p.get("CHILDREN_ID"))) {
            return StubServer.envelope("ERR", "记录不存在");
        }
        Map<String, Object> answer = StubServer.ok(items(home.get("ITEMS")));
        answer.put("GOODCOMMENT", State.str(home, "GOODCOMMENT"));
        answer.put("BADCOMMENT", State.str(home, "BADCOMMENT"));
        return answer;
    }

    /** The attending children of the period: those not yet recorded, those recorded, all of them. */
    private Map<String, Object> addDailyManagement(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        String[] period = period(p);
        if (period == null) {
            return StubServer.envelope("ERR", "日期无效");
        }
        Set<Object> attending = attending(period);
        List<Map<String, Object>> notMarked = new ArrayList<>();
        List<Map<String, Object>> marked = new ArrayList<>();
        List<Map<String, Object>> printed = new ArrayList<>();
        List<Map<String, Object>> children = state.childrenOfClass(State.str(teacher, "CLASS_ID"));
        for (int i = 0; i < children.size(); i++) {
            Map<String, Object> child = children.get(i);
            if (attending.contains(child.get("CHILD_ID"))) {
                Map<String, Object> row = childRow(child, i + 1);
                printed.add(row);
                (recordOf(child.get("CHILD_ID"), period) == null ? notMarked : marked).add(row);
            }
        }
        Map<String, Object> answer = StubServer.ok(notMarked);
        answer.put("CHILDRENHADMARK", marked);
        answer.put("HADPRINTCARD", printed);
        return answer;
    }

    /** The chosen values as ITEMID to ITEMVALUE, or null when ITEMVALUE is unreadable or names an unknown item. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> itemValues(String json) {
        try {
            List<Map<String, Object>> values = State.JSON.readValue(json, List.class);
            for (Map<String, Object> value : values) {
                if (State.find(state.list(AREA, "items"), "ITEMID", State.str(value, "ITEMID")) == null) {
                    return null;
                }
            }
            return values;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** One record per child of CHILDRENID for the period, all or none. */
    private Map<String, Object> saveDailyManagement(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        String[] period = period(p);
        List<Map<String, Object>> values = itemValues(p.getOrDefault("ITEMVALUE", ""));
        if (period == null || values == null) {
            return StubServer.envelope("ERR", "记录内容无效");
        }
        List<Map<String, Object>> children = new ArrayList<>();
        for (String id : p.getOrDefault("CHILDRENID", "").split(",")) {
            Map<String, Object> child = state.childOfClass(teacher, id);
            if (child == null) {
                return StubServer.envelope("ERR", "请选择本班的学生");
            }
            if (recordOf(id, period) != null) {
                return StubServer.envelope("ERR", State.str(child, "CHILD_NAME") + "已有记录");
            }
            children.add(child);
        }
        for (Map<String, Object> child : children) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("DAILYMANAGEMENTID", newId("D"));
            record.put("CHILD_ID", child.get("CHILD_ID"));
            record.put("TEACHER_ID", teacher.get("TEACHER_ID"));
            record.put("START_TIME", period[0]);
            record.put("END_TIME", period[1]);
            record.put("COMMENT", p.getOrDefault("COMMENT", ""));
            record.put("DAILYMANAGEMENTHOMEID", "");
            record.put("ITEMS", values);
            state.list(AREA, "records").add(record);
        }
        return StubServer.envelope("OK", "保存成功");
    }

    /** New comment and item values for the record of DAILYMANAGEMENTID. */
    private Map<String, Object> updateDailyManagement(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> record = record(teacher, p.get("DAILYMANAGEMENTID"));
        if (record == null) {
            return StubServer.envelope("ERR", "记录不存在");
        }
        List<Map<String, Object>> values = itemValues(p.getOrDefault("ITEMVALUE", ""));
        if (values == null) {
            return StubServer.envelope("ERR", "记录内容无效");
        }
        record.put("COMMENT", p.getOrDefault("COMMENT", ""));
        record.put("ITEMS", values);
        return StubServer.envelope("OK", "修改成功");
    }
}
