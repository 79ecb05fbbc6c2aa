package mapping;

import org.json.JSONException;
import org.json.JSONObject;

/** Maps Bazaar's purchase JSON to a purchase. */
public final class EntityMapper {
    public w1.a_2 map(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        return new w1.a_2(json.getString("purchaseToken"), json.optString("developerPayload"),
                json.getString("productId"));
    }
}
