/*
 * Parses Bazaar's purchase JSON into a PurchaseInfo. A missing token or product id throws
 * JSONException, and a missing payload becomes an empty string.
 */
package mapping;

import org.json.JSONException;
import org.json.JSONObject;
import billing.PurchaseInfo;

/** Maps Bazaar's purchase JSON to a purchase. */
public final class EntityMapper {
    public PurchaseInfo map(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        return new PurchaseInfo(json.getString("purchaseToken"), json.optString("developerPayload"),
                json.getString("productId"));
    }
}
