/*
 * Each call to load creates a new native ad view and makes it the only child of the wrapper.
 */
package vpnapp.client.core.main.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {

    public List<UnifiedNativeAdView> adViews = new ArrayList<UnifiedNativeAdView>();
    private final Activity activity;
    private final ViewGroup wrapper;

    public NativeAdLoader(Activity activity, ViewGroup wrapper) {
        this.activity = activity;
        this.wrapper = wrapper;
    }

    public void load() {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
        wrapper.removeAllViews();
        wrapper.addView(adView);
        // Every created view is also appended to adViews, which this class never trims. The list
        // therefore keeps views from every load, including those already removed from the wrapper.
        adViews.add(adView);
    }
}
