/*
 * Device helpers: a persistent random device id, the manufacturer string and the installed version
 * code.
 */
package vpnapp.client.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

import vpnapp.client.core.data.AppStore;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = AppStore.getInstance(context).prefs;
        String id = prefs.getString("KEY_DEVICE_ID", null);
        // The id is generated once as a random UUID and saved with commit, so later calls return
        // the same value as long as the preference is kept.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("KEY_DEVICE_ID", id).commit();
        }
        return id;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version when the package lookup fails.
            return 0;
        }
    }
}
