/*
 * Receives the server's reply to the payment request for one purchase. On success it stores the
 * returned user, hides the loading indicator, reloads locations and shows a success toast. Any
 * failure, including a reply without a user, hides the loading indicator and shows a failure toast
 * with the message.
 */
package vpnapp.client.core.main;

import android.widget.Toast;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.model.UserVo;

import org.json.JSONException;
import org.json.JSONObject;

import b.a.a.a.n;
import vpn.proxy.dino.free.R;
import vpnapp.client.core.net.ApiCallback;

public class GooglePaymentCallback implements ApiCallback {

    protected final MainActivity activity;
    private final n purchase;

    public GooglePaymentCallback(MainActivity activity, n purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }

    /**
     * Subclasses can override this to change the success message; by default the message includes
     * the purchase's c() value.
     */
    protected String successText() {
        return activity.getString(R.string.payment_success, purchase.c());
    }

    @Override
    public void onSuccess(JSONObject reply) {
        try {
            MainActivity.getAppStore(activity).setUser(UserVo.fromJson(reply.getJSONObject("user")));
        } catch (JSONException e) {
            onError(e.toString());
            return;
        }
        MainActivity.hideLoading(activity);
        MainActivity.loadLocations(activity, false);
        Toast.makeText(activity, successText(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String message) {
        MainActivity.hideLoading(activity);
        Toast.makeText(activity, activity.getString(R.string.payment_fail, message), Toast.LENGTH_LONG).show();
    }
}
