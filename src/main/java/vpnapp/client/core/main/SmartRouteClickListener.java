/*
 * Click handler that flips the stored smart-route setting, so each tap reverses the previous
 * value.
 */
package vpnapp.client.core.main;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

import vpnapp.client.core.data.AppStore;

public class SmartRouteClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public SmartRouteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppStore appStore = MainActivity.getAppStore(activity);
        appStore.setSmartRouteEnabled(!appStore.isSmartRouteEnabled());
        // The VPN state view is refreshed only while the VPN service is bound; otherwise the
        // stored setting changes silently.
        if (MainActivity.getVpnService(activity) != null) {
            MainActivity.updateVpnState(activity);
        }
    }
}
