/*
 * Part of the project's stub server: the homework and baby files API.
 */
package stub;

import java.util.Map;
import java.util.function.Function;

/** Homework with the children's submissions, recommended activities, and the children's files, growth diaries and class album. Its seed records are in seed.json's "homework" section. */
class HomeworkApi extends Api {

    HomeworkApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
    }
}
