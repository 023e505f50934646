/*
 * Part of the project's stub server: the personal centre's API.
 */
package stub;

import java.util.Map;
import java.util.function.Function;

/** The personal centre: password, bound children, service provision, tutorials, feedback. Its seed records are in seed.json's "personal" section. */
class PersonalApi extends Api {

    PersonalApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
    }
}
