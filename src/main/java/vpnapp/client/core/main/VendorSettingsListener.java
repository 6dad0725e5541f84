/*
 * Dialog button handler that passes the intent supplied at construction to the activity's
 * startSettingsActivity. The caller decides which settings screen that intent targets.
 */
package vpnapp.client.core.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.bramevik.supervpnfree.activity.MainActivity;

public class VendorSettingsListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;
    private final Intent intent;

    public VendorSettingsListener(MainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.startSettingsActivity(activity, intent);
    }
}
