/*
 * Dialog button handler that turns smart routing on rather than toggling it, so repeated taps
 * leave it enabled. It refreshes the VPN state only when the service is bound.
 */
package vpnapp.client.core.main;

import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;

public class SmartRouteSetListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public SmartRouteSetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.getAppStore(activity).setSmartRouteEnabled(true);
        if (MainActivity.getVpnService(activity) != null) {
            MainActivity.updateVpnState(activity);
        }
    }
}
