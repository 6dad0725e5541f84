/*
 * Dialog button handler that calls MainActivity.startPurchaseOrSignIn with true whichever button
 * was pressed; what that flag selects is decided there.
 */
package vpnapp.client.core.main;

import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;

public class BuyListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public BuyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.startPurchaseOrSignIn(activity, true);
    }
}
