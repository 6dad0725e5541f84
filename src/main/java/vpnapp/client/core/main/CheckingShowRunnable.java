/*
 * Posted task that reveals the top ad container only if a top ad view exists; otherwise it does
 * nothing.
 */
package vpnapp.client.core.main;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

public class CheckingShowRunnable implements Runnable {

    private final MainActivity activity;

    public CheckingShowRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.topAdView != null) {
            activity.topAdWrapper.setVisibility(View.VISIBLE);
        }
    }
}
