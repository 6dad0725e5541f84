/*
 * Dialog button handler that opens the system list of battery-optimization exemptions through
 * MainActivity.startSettingsActivity; it does the same whichever button was pressed.
 */
package vpnapp.client.core.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.bramevik.supervpnfree.activity.MainActivity;

public class BatterySaveGoListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public BatterySaveGoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.startSettingsActivity(activity, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }
}
