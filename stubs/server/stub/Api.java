/*
 * Part of the project's stub server: the base of its API areas, one class per feature area.
 */
package stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * One feature area of the stub backend: its .do paths, each answered by one method from the
 * shared {@link State} and the request. StubServer registers every area at its start and calls
 * the methods with the state locked.
 */
abstract class Api {
    final State state;
    final QiniuStore qiniu;
    /** The count behind the area's new record ids (see newId). */
    private int serial;

    Api(State state, QiniuStore qiniu) {
        this.state = state;
        this.qiniu = qiniu;
    }

    /** Puts the area's paths (relative to /teacher/) and their methods into the server's map. */
    abstract void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api);

    /** The teacher of the request's TEACHER_ID when SESSION_ID is its current session, else null. */
    Map<String, Object> teacher(Map<String, String> p) {
        return state.loggedIn(p.get("TEACHER_ID"), p.get("SESSION_ID"));
    }

    /** The request's number parameter, or the fallback when it is absent or unreadable. */
    static int intParam(Map<String, String> p, String name, int fallback) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Page pageNo (from 1) of pageSize records. */
    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
    }

    /** The number of pages of pageSize that the records fill (at least 1). */
    static int maxPage(int size, int pageSize) {
        return Math.max(1, (size + pageSize - 1) / pageSize);
    }

    /** Paging values as the beans read them (strings). */
    static Map<String, Object> pageData(int size, int pageNo, int pageSize) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("MAXPAGE", String.valueOf(maxPage(size, pageSize)));
        data.put("PAGENO", String.valueOf(pageNo));
        data.put("PAGESIZE", String.valueOf(pageSize));
        return data;
    }

    /** A new record id of the area: the prefix, "N" and the area's next number (from 1). */
    String newId(String prefix) {
        return prefix + "N" + (++serial);
    }

    /** Why the teacher may not change the record (missing, or another teacher's), or null. */
    static String refusal(Map<String, Object> teacher, Map<String, Object> record, String missing, String notOwn) {
        if (record == null) {
            return missing;
        }
        return State.str(teacher, "TEACHER_ID").equals(State.str(record, "TEACHER_ID")) ? null : notOwn;
    }

    /** Deletes the record of the list whose idField is id when it is the teacher's own (see refusal). */
    Map<String, Object> deleteOwn(Map<String, String> p, List<Map<String, Object>> records, String idField, String id,
            String missing, String notOwn) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        Map<String, Object> record = State.find(records, idField, id);
        String refusal = refusal(teacher, record, missing, notOwn);
        if (refusal != null) {
            return StubServer.envelope("ERR", refusal);
        }
        records.remove(record);
        return StubServer.envelope("OK", "删除成功");
    }

    /** A comment's writer and the person it answers (ids and names) as the app's comment beans read them; ISSELF says whether the viewer wrote it. */
    void putCommentPeople(Map<String, Object> item, String from, String to, String viewerId) {
        item.put("FROMID", from);
        item.put("FROMPEOPLEID", from);
        item.put("FROMNAME", state.personName(from));
        item.put("TOID", to);
        item.put("TOPEOPLEID", to);
        item.put("TONAME", to.isEmpty() ? "" : state.personName(to));
        item.put("ISSELF", from.equals(viewerId) ? "TRUE" : "FALSE");
    }

    // ---------------------------------------------------------------- dates (local time)

    static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(ms);
    }

    /** The current time as DATE_FORMAT text, as records keep it. */
    static String now() {
        return format(System.currentTimeMillis(), StubServer.DATE_FORMAT);
    }

    /** Today as "yyyy-MM-dd". */
    static String today() {
        return format(System.currentTimeMillis(), StubServer.DAY_FORMAT);
    }

    /** Midnight (ms) of the day a "yyyy-MM-dd..." text names; 0 when it names none. */
    static long day(String text) {
        try {
            return new SimpleDateFormat(StubServer.DAY_FORMAT).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
