// Stand-in for the ad network's native ad view, which can't be had here: it shows the word "Ad".
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A TextView here, where the real view is a FrameLayout holding the ad's own views.
 */
public class UnifiedNativeAdView extends TextView {

    public UnifiedNativeAdView(Context context) {
        super(context);
        setText("Ad");
        setBackgroundColor(Color.LTGRAY);
    }

    public void destroy() {
        setText("");
    }
}
