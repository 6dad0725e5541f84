/*
 * Connects the VPN to the location whose id matches the given one, using the current user from the
 * app store.
 */
package vpnapp.client.core.main;

import com.bramevik.supervpnfree.activity.MainActivity;

import vpnapp.client.core.data.LocationItem;

public class StartVpnRunnable implements Runnable {

    private final MainActivity activity;
    private final String location;

    public StartVpnRunnable(MainActivity activity, String location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        // Only the first match is used; if no location has this id, nothing happens and no error
        // is reported. The VPN service must already be bound, since its getter is dereferenced
        // directly.
        for (LocationItem item : MainActivity.getLocations(activity)) {
            if (item.id.equals(location)) {
                MainActivity.getVpnService(activity).connect(item, MainActivity.getAppStore(activity).getUser());
                return;
            }
        }
    }
}
