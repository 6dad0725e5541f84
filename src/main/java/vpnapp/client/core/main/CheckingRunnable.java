/*
 * Polls on MainActivity's handler every 100 ms until the checking time has passed since the
 * checking screen was shown. It then shows the interstitial ad if one has loaded and finishes
 * checking.
 */
package vpnapp.client.core.main;

import com.bramevik.supervpnfree.activity.MainActivity;

import java.util.Calendar;

import vpnapp.client.core.main.ads.InterstitialAdLoader;

public class CheckingRunnable implements Runnable {

    private final MainActivity activity;

    public CheckingRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // For example, with a checking time of 2000 ms, a run 1500 ms after showing reposts
        // itself, while a run at 2000 ms or later proceeds. finishChecking runs whether or not an
        // ad was shown.
        long elapsed = Calendar.getInstance().getTimeInMillis() - MainActivity.getLastCheckingShownTime(activity);
        if (elapsed < MainActivity.getCheckingTime(activity)) {
            MainActivity.getHandler(activity).postDelayed(MainActivity.getCheckingRunnable(activity), 100);
            return;
        }
        InterstitialAdLoader interstitialAd = MainActivity.getInterstitialAd(activity);
        if (interstitialAd != null && interstitialAd.loaded) {
            MainActivity.showInterstitialAd(activity);
        }
        MainActivity.finishChecking(activity);
    }
}
