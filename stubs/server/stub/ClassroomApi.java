/*
 * Part of the project's stub server: the class star's and classroom booking's API.
 */
package stub;

import java.util.Map;
import java.util.function.Function;

/** The class's weekly stars and the function rooms' bookings. Its seed records are in seed.json's "classroom" section. */
class ClassroomApi extends Api {

    ClassroomApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
    }
}
