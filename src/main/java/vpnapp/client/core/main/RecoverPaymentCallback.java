/*
 * Variant of GooglePaymentCallback used when restoring purchases. It passes null for the second
 * constructor argument and reports success with the number of purchases.
 */
package vpnapp.client.core.main;

import com.bramevik.supervpnfree.activity.MainActivity;

import java.util.List;

import b.a.a.a.n;
import vpn.proxy.dino.free.R;

public class RecoverPaymentCallback extends GooglePaymentCallback {

    private final List<n> purchases;

    public RecoverPaymentCallback(MainActivity activity, List<n> purchases) {
        super(activity, null);
        this.purchases = purchases;
    }

    @Override
    protected String successText() {
        // The count is purchases.size(); for example, three restored items format recover_success
        // with 3.
        return activity.getString(R.string.recover_success, purchases.size());
    }
}
