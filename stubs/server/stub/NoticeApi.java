/*
 * Part of the project's stub server: the notices centre's, kindergarten news' and recipe's API.
 */
package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Kindergarten and system notices, the kindergarten's news and the class's recipe. Its seed records are in seed.json's "notices" section:
 * parksNotices and systemNotices (newest first, READ_BY lists the teachers who read each), news (newest first), carousel (a
 * picture key and the news item it opens), detailUrl (the news pages' address, the item's ID appended) and recipes (one week a class).
 */
class NoticeApi extends Api {

    NoticeApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
        api.put("round4/getParksNoticeList.do", this::getParksNoticeList);
        api.put("round4/getSystemNoticeList.do", this::getSystemNoticeList);
        api.put("round4/setIsReader.do", this::setIsReader);
        api.put("piclist.do", this::piclist);
        api.put("gardenMessageList.do", this::gardenMessageList);
        api.put("gardenMessageDetail.do", this::gardenMessageDetail);
        api.put("round2/getCookbookbyTeacheridchangeV2.do", this::getCookbook);
    }

    // ---------------------------------------------------------------- notices

    /** A page of kindergarten notices; page 1 also lists the unread ones among its rows (PARKSNOTREADLIST) for the pop-up. */
    private Map<String, Object> getParksNoticeList(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        String teacherId = State.str(teacher, "TEACHER_ID");
        List<Map<String, Object>> all = state.list("notices", "parksNotices");
        int pageNo = intParam(p, "PAGENO", 1);
        int pageSize = intParam(p, "PAGESIZE", 10);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> notRead = new ArrayList<>();
        for (Map<String, Object> notice : page(all, pageNo, pageSize)) {
            Map<String, Object> row = notice(notice, teacherId);
            row.put("ISURGENT", notice.get("ISURGENT"));
            rows.add(row);
            if (pageNo == 1 && !readBy(notice).contains(teacherId)) {
                Map<String, Object> unread = notice(notice, teacherId);
                unread.remove("ISREAD");
                notRead.add(unread);
            }
        }
        Map<String, Object> answer = StubServer.ok(rows);
        answer.put("MAXPAGE", String.valueOf(maxPage(all.size(), pageSize)));
        answer.put("PARKSNOTREADLIST", notRead);
        return answer;
    }

    /** A page of system notices; COUNT is how many of them all the teacher has not read. */
    private Map<String, Object> getSystemNoticeList(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        String teacherId = State.str(teacher, "TEACHER_ID");
        List<Map<String, Object>> all = state.list("notices", "systemNotices");
        int pageSize = intParam(p, "PAGESIZE", 10);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> notice : page(all, intParam(p, "PAGENO", 1), pageSize)) {
            rows.add(notice(notice, teacherId));
        }
        int unread = 0;
        for (Map<String, Object> notice : all) {
            if (!readBy(notice).contains(teacherId)) {
                unread++;
            }
        }
        Map<String, Object> answer = StubServer.ok(rows);
        answer.put("COUNT", unread);
        answer.put("MAXPAGE", String.valueOf(maxPage(all.size(), pageSize)));
        return answer;
    }

    /** Marks the comma-separated notices read for the teacher; "ALL" stands for every notice of its kind. */
    private Map<String, Object> setIsReader(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> marked = new ArrayList<>();
        if (!collect(state.list("notices", "parksNotices"), p.getOrDefault("PARKSNOTICE_IDS", ""), marked)
                || !collect(state.list("notices", "systemNotices"), p.getOrDefault("SYSTEMNOTICE_IDS", ""), marked)) {
            return StubServer.envelope("ERR", "通知不存在");
        }
        for (Map<String, Object> notice : marked) {
            if (!readBy(notice).contains(State.str(teacher, "TEACHER_ID"))) {
                readBy(notice).add(State.str(teacher, "TEACHER_ID"));
            }
        }
        return StubServer.envelope("OK", "设置成功");
    }

    /** Adds the notices the ids name to marked; false when an id names none. */
    private static boolean collect(List<Map<String, Object>> notices, String ids, List<Map<String, Object>> marked) {
        if ("ALL".equalsIgnoreCase(ids.trim())) {
            marked.addAll(notices);
            return true;
        }
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> notice = State.find(notices, "ID", id.trim());
            if (notice == null) {
                return false;
            }
            marked.add(notice);
        }
        return true;
    }

    /** A notice as the app reads it: TIME in milliseconds, ISREAD for the teacher. */
    private static Map<String, Object> notice(Map<String, Object> notice, String teacherId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ID", notice.get("ID"));
        row.put("TITLE", notice.get("TITLE"));
        row.put("CONTENT", notice.get("CONTENT"));
        row.put("TIME", String.valueOf(StubServer.parseDate(State.str(notice, "TIME"))));
        row.put("ISREAD", readBy(notice).contains(teacherId) ? "TRUE" : "FALSE");
        return row;
    }

    @SuppressWarnings("unchecked")
    private static List<String> readBy(Map<String, Object> notice) {
        return (List<String>) notice.computeIfAbsent("READ_BY", k -> new ArrayList<String>());
    }

    // ---------------------------------------------------------------- kindergarten news

    private Map<String, Object> piclist(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (Map<String, Object> item : state.list("notices", "carousel")) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("PIC", state.fileUrl(State.str(item, "PIC")));
            picture.put("GARDENMESSAGEID", item.get("GARDENMESSAGEID"));
            pictures.add(picture);
        }
        return StubServer.ok(pictures);
    }

    private Map<String, Object> gardenMessageList(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> all = state.list("notices", "news");
        int pageNo = intParam(p, "PAGENO", 1);
        int pageSize = intParam(p, "PAGESIZE", 10);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> item : page(all, pageNo, pageSize)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : Arrays.asList("ID", "TITLE", "SUMMARY", "CREATETIME", "ISURGENT", "PRINPICALNAME")) {
                row.put(key, item.get(key));
            }
            row.put("IMAGE", state.fileUrl(State.str(item, "IMAGE")));
            rows.add(row);
        }
        Map<String, Object> data = pageData(all.size(), pageNo, pageSize);
        data.put("GARDENMESSAGELIST", rows);
        return StubServer.ok(data);
    }

    private Map<String, Object> gardenMessageDetail(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> item = State.find(state.list("notices", "news"), "ID", p.get("GARDENMESSAGEID"));
        if (item == null) {
            return StubServer.envelope("ERR", "园区信息不存在");
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("GARDENMESSAGEID", item.get("ID"));
        message.put("TITLE", item.get("TITLE"));
        message.put("CONTENT", item.get("CONTENT"));
        message.put("CREATETIME", item.get("CREATETIME"));
        message.put("PRINPICALNAME", item.get("PRINPICALNAME"));
        message.put("PIC", Arrays.asList(state.fileUrl(State.str(item, "IMAGE"))));
        message.put("DETAILURL", State.str(state.section("notices"), "detailUrl") + item.get("ID"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("GARDENMESSAGE", message);
        return StubServer.ok(data);
    }

    // ---------------------------------------------------------------- recipe

    /** The week's recipe of the class CLASS_ID: by day and meal, or one picture when ISPICTURE is TRUE; no RESULTDATA when none is set. */
    private Map<String, Object> getCookbook(Map<String, String> p) {
        if (teacher(p) == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> cls = state.classById(p.get("CLASS_ID"));
        if (cls == null) {
            return StubServer.envelope("ERR", "班级不存在");
        }
        Map<String, Object> recipe = State.find(state.list("notices", "recipes"), "CLASS_ID", p.get("CLASS_ID"));
        Map<String, Object> answer = StubServer.ok(null);
        answer.put("GRADE", cls.get("CLASS_GRADE"));
        if (recipe != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("WEEK", recipe.get("WEEK"));
            data.put("DATE", recipe.get("DATE"));
            data.put("ISPICTURE", recipe.get("ISPICTURE"));
            data.put("PIC", state.fileUrl(State.str(recipe, "PIC")));
            data.put("COOKBOOK", recipe.get("COOKBOOK"));
            answer.put("RESULTDATA", data);
        }
        return answer;
    }
}
