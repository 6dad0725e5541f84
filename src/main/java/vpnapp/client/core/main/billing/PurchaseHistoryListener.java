/*
 * A second l callback that routes results to the owning BillingManager's listener as purchase
 * history instead of purchase updates, reading its package-private listener field.
 */
package vpnapp.client.core.main.billing;

import java.util.List;

import b.a.a.a.l;
import b.a.a.a.n;

public class PurchaseHistoryListener implements l {

    private final BillingManager billingManager;

    public PurchaseHistoryListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void a(int responseCode, List<n> purchases) {
        billingManager.listener.onPurchaseHistory(responseCode, purchases);
    }
}
