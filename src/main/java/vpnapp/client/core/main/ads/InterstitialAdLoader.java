/*
 * Wraps a Facebook interstitial ad and tracks its state in two public flags. loading is set by
 * load and cleared when the ad arrives; loaded is set on arrival and cleared on dismissal.
 */
package vpnapp.client.core.main.ads;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdLoader implements InterstitialAdListener {

    public boolean loading;
    public boolean loaded;
    private final MainActivity activity;
    private final InterstitialAd interstitialAd;

    public InterstitialAdLoader(MainActivity activity) {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(this);
    }

    public void load() {
        loading = true;
        interstitialAd.loadAd();
    }

    public void show() {
        interstitialAd.show();
    }

    @Override
    public void onAdLoaded() {
        loading = false;
        loaded = true;
    }

    @Override
    public void onInterstitialDismissed() {
        loaded = false;
        // After each dismissal the activity is asked to load the next ad, so another load starts
        // right away.
        MainActivity.loadInterstitialAd(activity);
    }
}
