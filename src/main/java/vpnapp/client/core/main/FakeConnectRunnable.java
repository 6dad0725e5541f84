/*
 * Task that calls MainActivity.startFakeMode when run; it holds no state beyond the activity.
 */
package vpnapp.client.core.main;

import com.bramevik.supervpnfree.activity.MainActivity;

public class FakeConnectRunnable implements Runnable {

    private final MainActivity activity;

    public FakeConnectRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.startFakeMode(activity);
    }
}
