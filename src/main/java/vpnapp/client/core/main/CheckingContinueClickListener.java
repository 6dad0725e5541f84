/*
 * Click handler that asks MainActivity to show its connect layout; the clicked view is ignored.
 */
package vpnapp.client.core.main;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

public class CheckingContinueClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public CheckingContinueClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.showConnectLayout(activity);
    }
}
