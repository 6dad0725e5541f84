/*
 * Result contract for ApiClient, which delivers either a parsed JSON reply or an error message on
 * the main thread.
 */
package vpnapp.client.core.net;

import org.json.JSONObject;

public interface ApiCallback {

    void onSuccess(JSONObject reply);

    void onError(String message);
}
