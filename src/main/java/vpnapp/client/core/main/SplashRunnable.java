/*
 * Polls every 100 ms until the splash time has passed since the last check time, then shows the
 * checking layout.
 */
package vpnapp.client.core.main;

import com.bramevik.supervpnfree.activity.MainActivity;

import java.util.Calendar;

public class SplashRunnable implements Runnable {

    private final MainActivity activity;

    public SplashRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // For example, with a splash time of 2000 ms and 1950 ms elapsed, the runnable reposts;
        // the next run sees about 2050 ms and shows the layout.
        long elapsed = Calendar.getInstance().getTimeInMillis() - MainActivity.getLastCheckTime(activity);
        if (elapsed >= MainActivity.getSplashTime(activity)) {
            MainActivity.showCheckingLayout(activity);
        } else {
            // It reposts the runnable the activity holds, not necessarily this instance.
            MainActivity.getHandler(activity).postDelayed(MainActivity.getSplashRunnable(activity), 100);
        }
    }
}
