/*
 * Gives process-wide access to the app's preferences file. It stores the user, the location list
 * and current choice, version info and settings, with users and locations kept as JSON strings.
 * The API host and smart-route flag are cached in fields and reloaded by refreshSettings(), so
 * values written directly through prefs reach those fields only after that call. All writes use
 * commit(), which blocks until the data is on disk.
 */
package vpnapp.client.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramevik.supervpnfree.model.UserVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import vpn.proxy.dino.free.R;

public class AppStore {

    private static AppStore instance;

    public SharedPreferences prefs;
    private final Context context;
    private String apiHost;
    private boolean smartRoute;

    private AppStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        refreshSettings();
    }

    public static synchronized AppStore getInstance(Context context) {
        // Stores the application context rather than the caller's, so an activity passed in is not
        // retained. A new instance is created only when the application context differs from the
        // stored one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppStore(context.getApplicationContext());
        }
        return instance;
    }

    public void initDefaults() {
        prefs.edit().putInt("KEY_SPLASH_TIME", 3500).putInt("KEY_CHECKING_TIME", 2000)
                .putBoolean("KEY_TOP_AD", true).putBoolean("KEY_NATIVE_AD", true)
                .putBoolean("KEY_FULL_AD", true).putBoolean("KEY_SMART_ROUTE", false).commit();
    }

    public void refreshSettings() {
        // A host saved in preferences overrides the one from resources.
        apiHost = prefs.getString("KEY_API_HOST", context.getString(R.string.api_host));
        smartRoute = prefs.getBoolean("KEY_SMART_ROUTE", false);
    }

    public String getApiHost() {
        return apiHost;
    }

    public boolean isSmartRouteEnabled() {
        return smartRoute;
    }

    public void setSmartRouteEnabled(boolean enabled) {
        smartRoute = enabled;
        prefs.edit().putBoolean("KEY_SMART_ROUTE", enabled).commit();
    }

    public UserVo getUser() {
        try {
            String json = prefs.getString("KEY_USER", null);
            // Missing and unparsable user JSON both return null, so callers must handle having no
            // user.
            return json == null ? null : UserVo.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setUser(UserVo userVo) {
        try {
            prefs.edit().putString("KEY_USER", userVo.toJson().toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<LocationItem> getLocations() {
        List<LocationItem> locations = new ArrayList<LocationItem>();
        try {
            // An absent list parses as an empty array. If parsing fails partway, the items read
            // before the failure are returned.
            JSONArray array = new JSONArray(prefs.getString("KEY_LOCATIONS", "[]"));
            for (int i = 0; i < array.length(); i++) {
                locations.add(LocationItem.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }

    public void saveLocations(List<LocationItem> locations) {
        JSONArray array = new JSONArray();
        try {
            // If one item fails to serialize, the loop stops and the items added so far are saved.
            for (LocationItem item : locations) {
                array.put(item.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString("KEY_LOCATIONS", array.toString()).commit();
    }

    /**
     * When nothing has been chosen yet, the first location is picked and saved as a side effect.
     * With no locations, this returns null.
     */
    public String getCurrentLocation() {
        String id = prefs.getString("KEY_CURRENT_LOCATION", null);
        if (id == null) {
            List<LocationItem> locations = getLocations();
            if (!locations.isEmpty()) {
                setCurrentLocation(locations.get(0));
                id = locations.get(0).id;
            }
        }
        return id;
    }

    public void setCurrentLocation(LocationItem item) {
        prefs.edit().putString("KEY_CURRENT_LOCATION", item.id)
                .putString("KEY_CURRENT_LOCATION_NAME", item.name).commit();
    }

    public VersionInfo getVersionInfo() {
        // Returns null until setVersionInfo has stored a version code.
        if (!prefs.contains("KEY_VERSION_CODE")) {
            return null;
        }
        VersionInfo info = new VersionInfo();
        info.versionCode = prefs.getInt("KEY_VERSION_CODE", 0);
        info.updateUrl = prefs.getString("KEY_UPDATE_URL", null);
        return info;
    }

    public void setVersionInfo(VersionInfo info) {
        prefs.edit().putInt("KEY_VERSION_CODE", info.versionCode).putString("KEY_UPDATE_URL", info.updateUrl).commit();
    }
}
