/*
 * Click handler that forwards to MainActivity.stopVpn, ignoring which view was clicked.
 */
package vpnapp.client.core.main;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

public class DisconnectClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public DisconnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.stopVpn(activity);
    }
}
