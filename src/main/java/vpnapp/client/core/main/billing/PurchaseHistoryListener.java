package vpnapp.client.core.main.billing;

import java.util.List;

import b.a.a.a.l;
import b.a.a.a.n;

/**
 * Hands the purchase history to the billing manager's listener; -1 means billing is unavailable.
 */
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
