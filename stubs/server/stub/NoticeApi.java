/*
 * Part of the project's stub server: the notices centre's, kindergarten news' and recipe's API.
 */
package stub;

import java.util.Map;
import java.util.function.Function;

/** Kindergarten and system notices, the kindergarten's news and the class's recipe. Its seed records are in seed.json's "notices" section. */
class NoticeApi extends Api {

    NoticeApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
    }
}
