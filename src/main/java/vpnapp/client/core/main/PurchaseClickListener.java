/*
 * Click handler that starts the activity's purchase or sign-in flow with the flag set to true, as
 * GoogleSignInCallback also does when its check fails.
 */
package vpnapp.client.core.main;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

public class PurchaseClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public PurchaseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.startPurchaseOrSignIn(activity, true);
    }
}
