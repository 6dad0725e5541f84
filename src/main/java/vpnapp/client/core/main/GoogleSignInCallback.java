/*
 * Handles the server reply to a Google sign-in. It parses the returned user, stores it in the app
 * store, refreshes the account header and location list, and may restart the purchase flow. A
 * parse failure is sent to onError, so the loading indicator is hidden on both the success and
 * failure paths.
 */
package vpnapp.client.core.main;

import android.widget.Toast;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.model.UserVo;

import org.json.JSONException;
import org.json.JSONObject;

import vpn.proxy.dino.free.R;
import vpnapp.client.core.net.ApiCallback;

public class GoogleSignInCallback implements ApiCallback {

    private final MainActivity activity;
    private final boolean checkingNeeded;

    public GoogleSignInCallback(MainActivity activity, boolean checkingNeeded) {
        this.activity = activity;
        this.checkingNeeded = checkingNeeded;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        UserVo userVo;
        try {
            userVo = UserVo.fromJson(reply.getJSONObject("user"));
        } catch (JSONException e) {
            onError(e.toString());
            return;
        }
        MainActivity.getAppStore(activity).setUser(userVo);
        MainActivity.hideLoading(activity);
        MainActivity.updateAccountHeader(activity, userVo);
        MainActivity.loadLocations(activity, false);
        // The purchase or sign-in flow restarts only when the caller asked for checking and the
        // vip type is any value other than 1.
        if (checkingNeeded && userVo.getVipType() != 1) {
            MainActivity.startPurchaseOrSignIn(activity, true);
        }
    }

    @Override
    public void onError(String message) {
        MainActivity.hideLoading(activity);
        Toast.makeText(activity, R.string.google_sign_in_fail, Toast.LENGTH_LONG).show();
    }
}
