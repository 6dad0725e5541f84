package vpnapp.client.core.net;

import org.json.JSONObject;

/**
 * Hears an API reply on the main thread.
 */
public interface ApiCallback {

    void onSuccess(JSONObject reply);

    void onError(String message);
}
