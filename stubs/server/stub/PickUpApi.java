/*
 * Part of the project's stub server: the pick-up, attendance and school bus API.
 */
package stub;

import java.util.Map;
import java.util.function.Function;

/** Arrivals and departures, card records, attendance statistics and the school bus. Its seed records are in seed.json's "pickup" section. */
class PickUpApi extends Api {

    PickUpApi(State state, QiniuStore qiniu) {
        super(state, qiniu);
    }

    @Override
    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> api) {
    }
}
