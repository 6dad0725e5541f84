/*
 * Counts down the VIP time on a text view about once per second, treating the value from
 * getConnectStartTime as the expiry instant.
 */
package vpnapp.client.core.main;

import android.widget.TextView;

import com.bramevik.supervpnfree.activity.MainActivity;

import vpn.proxy.dino.free.R;
import vpnapp.client.core.util.TimeUtils;

public class VipTimerRunnable implements Runnable {

    private final MainActivity activity;
    /**
     * Last expiry for which a reload was requested, so an expired value triggers loadLocations
     * once rather than on every run.
     */
    private long fetchedExpiry;

    public VipTimerRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long expiry = MainActivity.getConnectStartTime(activity);
        long now = TimeUtils.currentTime();
        TextView text = MainActivity.getVipTimerText(activity);
        // Once the time has expired, the runnable stops rescheduling itself.
        if (expiry <= now) {
            text.setText(R.string.vip_timer_expired);
            if (fetchedExpiry != expiry) {
                fetchedExpiry = expiry;
                MainActivity.loadLocations(activity, false);
            }
            return;
        }
        long seconds = (expiry - now) / 1000;
        // For example, 90061 seconds left gives 1 day, 1 hour, 1 minute and 1 second.
        text.setText(activity.getString(R.string.vip_timer_left, seconds / 86400, seconds / 3600 % 24,
                seconds / 60 % 60, seconds % 60));
        // The delay aligns ticks to whole seconds after the elapsed base: if now is 12345 ms past
        // it, the remainder is 345 and the next run is 655 ms away.
        MainActivity.getHandler(activity).postDelayed(this,
                1000 - (now - MainActivity.getConnectElapsedBase(activity)) % 1000);
    }
}
