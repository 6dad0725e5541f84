/*
 * Click handler that asks the activity to query purchases. It keeps no state and returns nothing
 * to the view.
 */
package vpnapp.client.core.main;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

public class RecoverClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public RecoverClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.queryPurchases(activity);
    }
}
