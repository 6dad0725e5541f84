/*
 * Persists the battery-alert checkbox state as a skip preference, written synchronously through
 * commit.
 */
package vpnapp.client.core.main;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.bramevik.supervpnfree.activity.MainActivity;

public class VendorAlertSkipListener implements CompoundButton.OnCheckedChangeListener {

    private final MainActivity activity;

    public VendorAlertSkipListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        MainActivity.getAppStore(activity).prefs.edit().putBoolean("KEY_HUA_WEI_ALERT_SKIP", checked).commit();
        AlertDialog dialog = MainActivity.getVendorBatteryDialog(activity);
        // Checking the box also closes the dialog if the activity still holds it; unchecking only
        // updates the preference.
        if (checked && dialog != null) {
            dialog.dismiss();
        }
    }
}
