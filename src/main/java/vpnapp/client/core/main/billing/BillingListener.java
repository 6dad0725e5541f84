/*
 * Callback contract for billing results, covering both fresh purchase updates and purchase
 * history, each with a response code.
 */
package vpnapp.client.core.main.billing;

import java.util.List;

import b.a.a.a.n;

public interface BillingListener {

    void onPurchasesUpdated(int responseCode, List<n> purchases);

    void onPurchaseHistory(int responseCode, List<n> purchases);
}
