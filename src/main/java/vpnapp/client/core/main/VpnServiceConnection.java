/*
 * Tracks the binding to VpnStateService. On connect it stores the service in the activity,
 * registers the state listener and refreshes the view once; on disconnect it unregisters the
 * listener and clears the stored reference.
 */
package vpnapp.client.core.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.logic.VpnStateService;

public class VpnServiceConnection implements ServiceConnection {

    private final MainActivity activity;

    public VpnServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The returned value is the instance that then receives the listener registration.
        VpnStateService service = MainActivity.setVpnService(activity, ((VpnStateService.LocalBinder) binder).getService());
        service.registerListener(MainActivity.getVpnStateListener(activity));
        MainActivity.updateVpnState(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MainActivity.getVpnService(activity).unregisterListener(MainActivity.getVpnStateListener(activity));
        // Other code treats a null service as unbound; the smart-route listeners, for example,
        // skip refreshing the VPN state.
        MainActivity.setVpnService(activity, null);
    }
}
