/*
 * Part of the project's stub server: the micro chat's API (the messages themselves go through PushServer).
 */
package stub;

import java.util.Map;
import java.util.function.Function;

/** The chat dialogs' state. Its seed records are in seed.json's "chat" section. */
class ChatApi extends Api {

    ChatApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
    }
}
