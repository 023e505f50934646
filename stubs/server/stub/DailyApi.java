/*
 * Part of the project's stub server: the course schedule's, parents' messages' and daily management's API.
 */
package stub;

import java.util.Map;
import java.util.function.Function;

/** The week course schedule, parents' leave requests and messages, and the daily baby records. Its seed records are in seed.json's "daily" section. */
class DailyApi extends Api {

    DailyApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
    }
}
