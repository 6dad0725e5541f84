/*
 * Turns a location-list reply into app state and screen updates. Locations and user are parsed
 * first; then the user, version info and notice are stored or shown; finally the activity's views
 * are refreshed in a fixed order. A reply missing either required field goes to onError, which
 * shows the retry screen only for calls that asked for loading feedback.
 */
package vpnapp.client.core.main;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.model.UserVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import vpnapp.client.core.data.AppStore;
import vpnapp.client.core.data.LocationItem;
import vpnapp.client.core.data.VersionInfo;
import vpnapp.client.core.net.ApiCallback;

public class LocationListCallback implements ApiCallback {

    private final MainActivity activity;
    private final boolean showLoading;

    public LocationListCallback(MainActivity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        AppStore appStore = MainActivity.getAppStore(activity);
        UserVo userVo;
        try {
            JSONArray array = reply.getJSONArray("locations");
            List<LocationItem> locations = new ArrayList<LocationItem>();
            for (int i = 0; i < array.length(); i++) {
                locations.add(LocationItem.fromJson(array.getJSONObject(i)));
            }
            // Merging happens before the user is parsed. A reply with valid locations but a bad
            // "user" object therefore still changes the location list, even though onError
            // follows.
            MainActivity.mergeLocations(activity, locations);
            userVo = UserVo.fromJson(reply.getJSONObject("user"));
        } catch (JSONException e) {
            onError(e.toString());
            return;
        }
        appStore.setUser(userVo);
        VersionInfo versionInfo = new VersionInfo();
        // optInt and optString make these fields optional: a missing versionCode becomes 0 and a
        // missing updateUrl becomes "".
        versionInfo.versionCode = reply.optInt("versionCode");
        versionInfo.updateUrl = reply.optString("updateUrl");
        appStore.setVersionInfo(versionInfo);
        String notice = reply.optString("notice");
        MainActivity.getNoticeText(activity).setText(notice);
        // An empty or absent notice hides its wrapper; any text shows it.
        MainActivity.getNoticeWrapper(activity).setVisibility(notice.isEmpty() ? View.GONE : View.VISIBLE);

        MainActivity.updateCurrentLocation(activity);
        activity.invalidateOptionsMenu();
        activity.updateVipStatus(userVo);
        MainActivity.updateTitle(activity);
        MainActivity.checkUpdate(activity);
        MainActivity.showMainWrapper(activity);
    }

    @Override
    public void onError(String message) {
        // Refreshes made without loading feedback fail silently and leave the current screen as it
        // is.
        if (showLoading) {
            MainActivity.showRetryWrapper(activity);
        }
    }
}
