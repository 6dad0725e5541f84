/*
 * Checkbox handler that saves the battery-save skip choice to preferences and closes the
 * battery-save dialog when the box is checked.
 */
package vpnapp.client.core.main;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.bramevik.supervpnfree.activity.MainActivity;

public class BatterySaveSkipListener implements CompoundButton.OnCheckedChangeListener {

    private final MainActivity activity;

    public BatterySaveSkipListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        MainActivity.getAppStore(activity).prefs.edit().putBoolean("KEY_BATTERY_SAVE_SKIP", checked).commit();
        AlertDialog dialog = MainActivity.getBatterySaveDialog(activity);
        // Unchecking only updates the preference and leaves the dialog open; a null dialog is
        // skipped.
        if (checked && dialog != null) {
            dialog.dismiss();
        }
    }
}
