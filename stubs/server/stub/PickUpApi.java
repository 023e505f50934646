/*
 * Part of the project's stub server: the pick-up, attendance and school bus API.
 */
package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Arrivals and departures, card records, attendance statistics and the school bus. Its seed records
 * are in seed.json's "pickup" section: "cards", every card swipe and teacher confirmation (the gate,
 * MACHINETYPE 0, or a bus shift, MACHINETYPE 1, each with the SHUTTLESTATE it leaves the child in),
 * and "buses" with their shifts, riders and the day each shift last departed. A child's state of a
 * day is the state of its last record of that day at the gate (ORIGINAL with none) or on the shift
 * (RAW with none); confirmations add records, and the lists and statistics read them.
 */
class PickUpApi extends Api {
    private final List<Map<String, Object>> cards;
    /** The epoch ms given to the latest added record; each new one gets a later one. */
    private long lastMs;

    PickUpApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
        cards = state.list("pickup", "cards");
        // A seed record has a DATE and TIME, or (today's) MINUTES_AGO, kept after today's start
        // and after the records before it; each gets its CARDTIME and MS.
        long now = System.currentTimeMillis();
        long midnight = day(format(now, StubServer.DAY_FORMAT));
        for (int i = 0; i < cards.size(); i++) {
            Map<String, Object> card = cards.get(i);
            long ms = card.containsKey("MINUTES_AGO")
                    ? Math.max(midnight + i * 1000L, now - ((Number) card.get("MINUTES_AGO")).longValue() * 60000)
                    : StubServer.parseDate(card.get("DATE") + " " + card.get("TIME"));
            card.put("MS", ms / 1000 * 1000);
            card.put("CARDTIME", format(ms, StubServer.DATE_FORMAT));
        }
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
        api.put("round2/getchildrenlistorder.do", this::getchildrenlistorder);
        api.put("doShuttle.do", this::doShuttle);
        api.put("round2/doBathShuttleOrLeaved.do", this::doBathShuttleOrLeaved);
        api.put("getPrintcardRecordDataByDate.do", this::getPrintcardRecordDataByDate);
        api.put("V3_0/getDataChangePrintcardRecord.do", this::getDataChangePrintcardRecord);
        api.put("getSignDataToday.do", this::getSignDataToday);
        api.put("getSignData.do", this::getSignData);
        api.put("V2_0/getDataChangePrintcardRecord.do", this::getDailySignData);
        api.put("getfollowTeacherShift.do", this::getfollowTeacherShift);
        api.put("round2/getShuttleStudentData.do", this::getShuttleStudentData);
        api.put("getBusShiftStatus.do", this::getBusShiftStatus);
        api.put("changeSendBusStatus.do", this::changeSendBusStatus);
        api.put("changeShuttleState.do", this::changeShuttleState);
        api.put("round2/bathOnOffBus.do", this::bathOnOffBus);
    }

    // ---------------------------------------------------------------- arrivals and departures

    /** The class's children with their state of the day DATE, today's gate records, and the counts. */
    private Map<String, Object> getchildrenlistorder(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> cls = state.classOf(teacher);
        if (cls == null) {
            return StubServer.envelope("ERR", "班级不存在");
        }
        String day = p.getOrDefault("DATE", today());
        List<Map<String, Object>> list = new ArrayList<>();
        int on = 0;
        for (Map<String, Object> child : state.childrenOfClass(State.str(cls, "CLASS_ID"))) {
            List<Map<String, Object>> gate = records(State.str(child, "CHILD_ID"), day, 0, null);
            String shuttleState = gate.isEmpty() ? "ORIGINAL" : State.str(gate.get(gate.size() - 1), "SHUTTLESTATE");
            on += gate.isEmpty() ? 0 : 1;
            list.add(childInfo(child, shuttleState, gate));
        }
        Map<String, Object> answer = StubServer.ok(list);
        answer.put("ONNUM", on);
        answer.put("OFFNUM", list.size() - on);
        return answer;
    }

    /** A teacher confirms one child's arrival (NOTLEAVE) or departure (LEAVED). */
    private Map<String, Object> doShuttle(Map<String, String> p) {
        return confirm(p, p.get("SHUTTLESTATE"), null);
    }

    /** The same for a comma list of children; the state comes as SHUTTLESTATTE. */
    private Map<String, Object> doBathShuttleOrLeaved(Map<String, String> p) {
        return confirm(p, p.get("SHUTTLESTATTE"), null);
    }

    /**
     * Adds a teacher's record for each child of CHILDREN_ID at the gate (shift null) or on the
     * shift, dated DATE; answers the epoch ms of the last as TIME.
     */
    private Map<String, Object> confirm(Map<String, String> p, String shuttleState, Map<String, Object> shift) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        List<String> ids = Arrays.asList(p.getOrDefault("CHILDREN_ID", "").split(","));
        for (String id : ids) {
            if (state.child(id) == null) {
                return StubServer.envelope("ERR", "学生不存在");
            }
        }
        String identity = shift == null ? ("NOTLEAVE".equals(shuttleState) ? "到园确认(老师)" : "离园确认(老师)")
                : ("ON".equals(shuttleState) ? "上车确认(老师)" : "下车确认(老师)");
        long ms = 0;
        for (String id : ids) {
            ms = Math.max(System.currentTimeMillis(), lastMs + 1);
            lastMs = ms;
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("CHILD_ID", id);
            card.put("MACHINETYPE", shift == null ? 0 : 1);
            card.put("SHIFTID", shift == null ? "" : shift.get("SHIFTID"));
            card.put("CARDTYPE", "TEACHER");
            card.put("IDENTITY", identity);
            card.put("OPERATOR", teacher.get("TEACHER_NAME"));
            card.put("SHUTTLESTATE", shuttleState);
            card.put("MS", ms);
            String date = p.get("DATE");
            card.put("CARDTIME", StubServer.parseDate(date) == Long.MIN_VALUE ? format(ms, StubServer.DATE_FORMAT) : date);
            cards.add(card);
        }
        Map<String, Object> answer = StubServer.envelope("OK", "成功");
        answer.put("TIME", String.valueOf(ms));
        return answer;
    }

    // ---------------------------------------------------------------- a child's records

    /** The child's records of DATE_TIME, and its parents. */
    private Map<String, Object> getPrintcardRecordDataByDate(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> child = state.child(p.get("CHILDRENID_ID"));
        if (child == null) {
            return StubServer.envelope("ERR", "学生不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> card : records(State.str(child, "CHILD_ID"), p.get("DATE_TIME"), -1, null)) {
            Map<String, Object> shift = shift(State.str(card, "SHIFTID"));
            String time = State.str(card, "CARDTIME").substring(11, 16);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("BUSNAME", shift == null ? "" : busOf(shift).get("BUSNAME"));
            item.put("BUSSHIFT", shift == null ? "" : shift.get("SHIFTNAME"));
            item.put("DATETIME", State.str(card, "CARDTIME").substring(0, 10));
            item.put("TIMEZH", time.compareTo("12:00") < 0 ? "上午" : "下午");
            item.put("NAME", child.get("CHILD_NAME"));
            item.put("TIME", time);
            item.put("STATUS", card.get("IDENTITY"));
            item.put("CHILDRENIMG", card.containsKey("IMAGE") ? state.fileUrl(State.str(card, "IMAGE")) : "");
            item.put("CARDTYPE", card.get("CARDTYPE"));
            item.put("OPERATOR", State.str(card, "OPERATOR"));
            list.add(item);
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        for (String id : State.parentIds(child)) {
            Map<String, Object> parent = state.parent(id);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("HEADIMAGE", parent.get("HEADIMAGE"));
            item.put("PARENTID", parent.get("ID"));
            item.put("PARENTNAME", parent.get("PARENTNAME"));
            item.put("PARENTPHONE", parent.get("PHONENUMBER"));
            item.put("RELATION", parent.get("RELATION"));
            parents.add(item);
        }
        Map<String, Object> answer = StubServer.ok(list);
        answer.put("PARENTDATA", parents);
        return answer;
    }

    /** The child's records after LASTTIME (to the second), the newest first. */
    private Map<String, Object> getDataChangePrintcardRecord(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> child = state.child(p.get("CHILDRENID_ID"));
        if (child == null) {
            return StubServer.envelope("ERR", "学生不存在");
        }
        long since = StubServer.parseDate(p.get("LASTTIME")) / 1000;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> card : records(State.str(child, "CHILD_ID"), null, -1, null)) {
            long ms = ((Number) card.get("MS")).longValue();
            if (ms / 1000 > since) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("CLASSID", child.get("CLASS_ID"));
                item.put("TIME", String.valueOf(ms));
                item.put("CARDTIME", card.get("CARDTIME"));
                item.put("IDENTITY", card.get("IDENTITY"));
                item.put("CHILDRENID", child.get("CHILD_ID"));
                item.put("MACHINETYPE", card.get("MACHINETYPE"));
                item.put("SHIFTID", State.str(card, "SHIFTID"));
                list.add(item);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("TIME")), Long.parseLong((String) a.get("TIME"))));
        return StubServer.ok(list);
    }

    // ---------------------------------------------------------------- attendance statistics

    /** The children of CLASS_ID that no record shows at the gate today. */
    private Map<String, Object> getSignDataToday(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> cls = state.classById(p.get("CLASS_ID"));
        if (cls == null) {
            return StubServer.envelope("ERR", "班级不存在");
        }
        List<String> names = new ArrayList<>();
        for (Map<String, Object> child : state.childrenOfClass(State.str(cls, "CLASS_ID"))) {
            if (records(State.str(child, "CHILD_ID"), today(), 0, null).isEmpty()) {
                names.add(State.str(child, "CHILD_NAME"));
            }
        }
        Map<String, Object> answer = StubServer.envelope("OK", "成功");
        answer.put("SUMPERSON", String.valueOf(names.size()));
        answer.put("CHILDRENNAMELIST", names);
        return answer;
    }

    /** The class size and the children with and without a gate record in YEARMONTH. */
    private Map<String, Object> getSignData(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> cls = state.classById(p.get("CLASS_ID"));
        if (cls == null) {
            return StubServer.envelope("ERR", "班级不存在");
        }
        List<Map<String, Object>> children = state.childrenOfClass(State.str(cls, "CLASS_ID"));
        List<String> had = new ArrayList<>();
        List<String> no = new ArrayList<>();
        for (Map<String, Object> child : children) {
            boolean signed = !records(State.str(child, "CHILD_ID"), p.get("YEARMONTH"), 0, null).isEmpty();
            (signed ? had : no).add(State.str(child, "CHILD_NAME"));
        }
        Map<String, Object> answer = StubServer.envelope("OK", "成功");
        answer.put("SUMCHILDRENS", String.valueOf(children.size()));
        answer.put("HADPRINTRECORDLIST", had);
        answer.put("NOPRINTRECORDLIST", no);
        return answer;
    }

    /**
     * One entry for each day of YEARMONTH with gate records of the class: the day (TIME, its start
     * in epoch ms), the class size, the children seen and the records.
     */
    private Map<String, Object> getDailySignData(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> cls = state.classById(p.get("CLASS_ID"));
        if (cls == null) {
            return StubServer.envelope("ERR", "班级不存在");
        }
        List<Map<String, Object>> children = state.childrenOfClass(State.str(cls, "CLASS_ID"));
        Map<String, Set<Object>> seen = new LinkedHashMap<>();
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Map<String, Object> child : children) {
            for (Map<String, Object> card : records(State.str(child, "CHILD_ID"), p.get("YEARMONTH"), 0, null)) {
                String day = State.str(card, "CARDTIME").substring(0, 10);
                seen.computeIfAbsent(day, k -> new LinkedHashSet<>()).add(child.get("CHILD_ID"));
                count.merge(day, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String day : seen.keySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("TIME", day(day));
            item.put("NOTLEAVECOUNT", String.valueOf(children.size()));
            item.put("CHILDRENORIGINAL", String.valueOf(seen.get(day).size()));
            item.put("ORIGINALCOUNT", String.valueOf(count.get(day)));
            list.add(item);
        }
        Map<String, Object> answer = StubServer.ok(list);
        answer.put("CLASSTEAMID", cls.get("CLASS_ID"));
        answer.put("CLASSTEAMNAME", cls.get("CLASS_NAME"));
        return answer;
    }

    // ---------------------------------------------------------------- school bus

    /** The buses the teacher follows, each with its shifts as parallel comma lists. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getfollowTeacherShift(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> bus : state.list("pickup", "buses")) {
            if (((List<String>) bus.get("TEACHER_IDS")).contains(State.str(teacher, "TEACHER_ID"))) {
                List<String> ids = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (Map<String, Object> shift : (List<Map<String, Object>>) bus.get("SHIFTS")) {
                    ids.add(State.str(shift, "SHIFTID"));
                    names.add(State.str(shift, "SHIFTNAME"));
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("BUSID", bus.get("BUSID"));
                item.put("BUSNAME", bus.get("BUSNAME"));
                item.put("SHIFTID", String.join(",", ids));
                item.put("SHIFTNAME", String.join(",", names));
                list.add(item);
            }
        }
        Map<String, Object> answer = StubServer.envelope("OK", "成功");
        answer.put("BUS", list);
        return answer;
    }

    /** The shift's riders with their state of today on it (RAW, ON, OFF) and the counts. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getShuttleStudentData(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> shift = shift(p.get("SHIFTID"));
        if (shift == null) {
            return StubServer.envelope("ERR", "班次不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int on = 0;
        for (String id : (List<String>) shift.get("RIDERS")) {
            List<Map<String, Object>> rides = records(id, today(), 1, State.str(shift, "SHIFTID"));
            on += rides.isEmpty() ? 0 : 1;
            list.add(childInfo(state.child(id), rides.isEmpty() ? "RAW" : State.str(rides.get(rides.size() - 1), "SHUTTLESTATE"), rides));
        }
        Map<String, Object> answer = StubServer.ok(list);
        answer.put("ONNUM", on);
        answer.put("OFFNUM", list.size() - on);
        return answer;
    }

    /** SENDBUSSTATUS 0 when the shift has departed today, 1 when not. */
    private Map<String, Object> getBusShiftStatus(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> shift = shift(p.get("BUSSHIFT_ID"));
        if (shift == null) {
            return StubServer.envelope("ERR", "班次不存在");
        }
        Map<String, Object> answer = StubServer.envelope("OK", "成功");
        answer.put("SENDBUSSTATUS", today().equals(shift.get("DEPARTED")) ? 0 : 1);
        return answer;
    }

    /** 发车: the shift departs on the day of DATE. */
    private Map<String, Object> changeSendBusStatus(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> shift = shift(p.get("BUSSHIFT_ID"));
        if (shift == null) {
            return StubServer.envelope("ERR", "班次不存在");
        }
        String date = p.getOrDefault("DATE", "");
        shift.put("DEPARTED", date.length() >= 10 ? date.substring(0, 10) : today());
        return StubServer.envelope("OK", "发车成功");
    }

    /** A teacher puts one child on (ON) or off (OFF) the shift SHIFTID. */
    private Map<String, Object> changeShuttleState(Map<String, String> p) {
        return confirmOnShift(p, p.get("SHUTTLESTATE"));
    }

    /** The same for a comma list of children; the state comes as STATUS. */
    private Map<String, Object> bathOnOffBus(Map<String, String> p) {
        return confirmOnShift(p, p.get("STATUS"));
    }

    /** confirm() on the shift SHIFTID, which must exist. */
    private Map<String, Object> confirmOnShift(Map<String, String> p, String shuttleState) {
        Map<String, Object> shift = shift(p.get("SHIFTID"));
        if (shift == null && teacher(p) != null) {
            return StubServer.envelope("ERR", "班次不存在");
        }
        return confirm(p, shuttleState, shift);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The child's records in list order: of a day ("yyyy-MM-dd"), a month ("yyyy-MM") or all
     * (null); at the gate (0), on the shift (1) or both (-1).
     */
    private List<Map<String, Object>> records(String childId, String period, int machineType, String shiftId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> card : cards) {
            if (State.str(card, "CHILD_ID").equals(childId)
                    && (period == null || State.str(card, "CARDTIME").startsWith(period))
                    && (machineType < 0 || ((Number) card.get("MACHINETYPE")).intValue() == machineType)
                    && (shiftId == null || shiftId.equals(card.get("SHIFTID")))) {
                list.add(card);
            }
        }
        return list;
    }

    /** A child as the app's PickUpMessageDataBean.DataInfo, with its state and the day's records. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> childInfo(Map<String, Object> child, String shuttleState, List<Map<String, Object>> records) {
        String id = State.str(child, "CHILD_ID");
        Map<String, Object> shift = null;
        for (Map<String, Object> bus : state.list("pickup", "buses")) {
            for (Map<String, Object> s : shifts(bus)) {
                if (shift == null && ((List<String>) s.get("RIDERS")).contains(id)) {
                    shift = s;
                }
            }
        }
        List<Map<String, Object>> cardData = new ArrayList<>();
        for (Map<String, Object> card : records) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("STATUS", card.get("IDENTITY"));
            item.put("TIME", String.valueOf(card.get("MS")));
            cardData.add(item);
        }
        Map<String, Object> cls = state.classById(State.str(child, "CLASS_ID"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("CHILDRENID", id);
        item.put("CHILDRENNAME", child.get("CHILD_NAME"));
        item.put("CHILDRENSTATE", shuttleState);
        item.put("CHILDRENIMG", child.get("CHILD_ICON"));
        item.put("LASTTIME", records.isEmpty() ? "" : records.get(records.size() - 1).get("CARDTIME"));
        item.put("CLASSID", child.get("CLASS_ID"));
        item.put("CLASSTEAMNAME", cls == null ? "" : cls.get("CLASS_NAME"));
        item.put("ISSHUTTLEBUSCHILDREN", shift == null ? "FALSE" : "TRUE");
        item.put("SHIFTID", shift == null ? "" : shift.get("SHIFTID"));
        item.put("BUSID", shift == null ? "" : busOf(shift).get("BUSID"));
        item.put("ISTEMP", "FALSE");
        item.put("CHILD_CONTACT", state.contactsOf(child));
        item.put("CARDDATA", cardData);
        return item;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> shifts(Map<String, Object> bus) {
        return (List<Map<String, Object>>) bus.get("SHIFTS");
    }

    private Map<String, Object> shift(String shiftId) {
        for (Map<String, Object> bus : state.list("pickup", "buses")) {
            Map<String, Object> shift = State.find(shifts(bus), "SHIFTID", shiftId);
            if (shift != null) {
                return shift;
            }
        }
        return null;
    }

    private Map<String, Object> busOf(Map<String, Object> shift) {
        for (Map<String, Object> bus : state.list("pickup", "buses")) {
            if (shifts(bus).contains(shift)) {
                return bus;
            }
        }
        return null;
    }
}
