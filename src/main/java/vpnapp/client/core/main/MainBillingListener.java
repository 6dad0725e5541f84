/*
 * Receives billing results and hands them to the activity. Fresh results are applied one element
 * at a time, while a history result is turned into a JSON array string and sent for payment
 * recovery. Response code 0 is the only code treated as usable.
 */
package vpnapp.client.core.main;

import com.bramevik.supervpnfree.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import b.a.a.a.n;
import vpnapp.client.core.main.billing.BillingListener;

public class MainBillingListener implements BillingListener {

    private final MainActivity activity;

    public MainBillingListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<n> purchases) {
        if (responseCode == 0 && purchases != null) {
            for (n purchase : purchases) {
                MainActivity.applyGooglePayment(activity, purchase);
            }
        }
    }

    @Override
    public void onPurchaseHistory(int responseCode, List<n> purchases) {
        // A code of 0 with a null or empty list is still reported as an error, with 0 passed
        // along.
        if (responseCode != 0 || purchases == null || purchases.isEmpty()) {
            MainActivity.hideLoading(activity);
            MainActivity.onPurchaseError(activity, responseCode);
            return;
        }
        JSONArray list = new JSONArray();
        try {
            for (n purchase : purchases) {
                // Each object maps orderId, productId and token to a(), c() and b() of the
                // element, in that order.
                list.put(new JSONObject().put("orderId", purchase.a()).put("productId", purchase.c())
                        .put("token", purchase.b()));
            }
        } catch (JSONException e) {
            // Rethrown unchecked so the callback needs no checked exception in its signature.
            throw new IllegalStateException(e);
        }
        MainActivity.applyRecoverPayment(activity, purchases, list.toString());
    }
}
