/*
 * Creates a billing client of type k with itself as the l callback and calls b() on it at
 * construction. Purchases start by product id through a(). Results reaching a(int, List) are
 * forwarded to the listener's onPurchasesUpdated.
 */
package vpnapp.client.core.main.billing;

import android.app.Activity;

import java.util.List;

import b.a.a.a.k;
import b.a.a.a.l;
import b.a.a.a.n;

public class BillingManager implements l {

    public k billingClient;
    final BillingListener listener;
    private final Activity activity;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = new k(activity, this);
        billingClient.b();
    }

    public void purchase(String productId) {
        billingClient.a(activity, productId);
    }

    @Override
    public void a(int responseCode, List<n> purchases) {
        listener.onPurchasesUpdated(responseCode, purchases);
    }
}
