/*
 * Describes one server location, as stored in AppStore's JSON list and passed in intent extras;
 * its extra field marks VIP-only entries.
 */
package vpnapp.client.core.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class LocationItem implements Serializable {

    public String id;
    public String countryCode;
    public String name;
    public String detail;
    public String extra;

    /**
     * Missing keys become empty strings.
     */
    public static LocationItem fromJson(JSONObject json) {
        LocationItem item = new LocationItem();
        item.id = json.optString("id");
        item.countryCode = json.optString("countryCode");
        item.name = json.optString("name");
        item.detail = json.optString("detail");
        item.extra = json.optString("extra");
        return item;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("countryCode", countryCode).put("name", name)
                .put("detail", detail).put("extra", extra);
    }

    public boolean isVipOnly() {
        return "vip".equals(extra);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend only on id, so the same location taken from different lists
        // compares equal. An item with a null id equals nothing.
        return o instanceof LocationItem && id != null && id.equals(((LocationItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
