/*
 * Part of the project's stub server: the micro chat's API (the messages themselves go through PushServer).
 */
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The chat dialogs' state, shared with PushServer. Its seed records are in seed.json's "chat"
 * section: "dialogs" (DIALOGID, TEACHER_UID, PARENT_UID, ISCLOSE) and "messages".
 */
class ChatApi extends Api {

    ChatApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
        api.put("round4/IsDialogClose.do", this::isDialogClose);
    }

    /** ISCLOSE of each of the teacher's dialogs in DIALOG_IDS (comma separated). */
    private Map<String, Object> isDialogClose(Map<String, String> p) {
        Map<String, Object> teacher = teacher(p);
        if (teacher == null) {
            return StubServer.noLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : p.getOrDefault("DIALOG_IDS", "").split(",")) {
            Map<String, Object> dialog = State.find(state.list("chat", "dialogs"), "DIALOGID", id.trim());
            if (dialog == null || !teacher.get("UID").equals(dialog.get("TEACHER_UID"))) {
                return StubServer.envelope("ERR", "对话不存在");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ISCLOSE", dialog.get("ISCLOSE"));
            item.put("ID", dialog.get("DIALOGID"));
            list.add(item);
        }
        return StubServer.ok(list);
    }
}
