// Stand-in for the ad network's full-screen ad listener (see InterstitialAd).
package com.facebook.ads;

/**
 * Only two callbacks here; the ad network's listener also has onError, onInterstitialDisplayed and
 * others.
 */
public interface InterstitialAdListener {

    void onAdLoaded();

    void onInterstitialDismissed();
}
