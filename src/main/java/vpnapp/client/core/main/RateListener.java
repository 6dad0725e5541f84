/*
 * Dialog button handler for agreeing to rate. It opens the market page, then records KEY_RATED as
 * true synchronously through commit, so the choice is saved before returning.
 */
package vpnapp.client.core.main;

import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;

public class RateListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public RateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.openMarket(activity);
        MainActivity.getAppStore(activity).prefs.edit().putBoolean("KEY_RATED", true).commit();
    }
}
