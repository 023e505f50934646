/*
 * Part of the project's stub server: the base of its API areas, one class per feature area.
 */
package stub;

import java.util.ArrayList;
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
}
