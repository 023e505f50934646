/*
 * Part of the project's stub server: the class dynamic's API.
 */
package stub;

import java.util.Map;
import java.util.function.Function;

/** The class's moments and notices: lists, comments, publishing and editing. Its seed records are in seed.json's "dynamic" section. */
class DynamicApi extends Api {

    DynamicApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
    }
}
