/*
 * Forwards every VPN state change reported by VpnStateService to the activity, so the screen
 * reflects the current state.
 */
package vpnapp.client.core.main;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.logic.VpnStateService;

public class MainVpnStateListener implements VpnStateService.VpnStateListener {

    private final MainActivity activity;

    public MainVpnStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void stateChanged() {
        MainActivity.updateVpnState(activity);
    }
}
