/*
 * Static helpers that report facts about the installed app and device: the channel string, package
 * name, signing certificate hash, locale country and the last line of the log file.
 */
package vpnapp.client.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;

import vpn.proxy.dino.free.R;

public class AppInfoUtils {

    /**
     * Log file name inside the app's files directory, read by getLastError.
     */
    public static final String LOG_FILE = "charon.log";

    public static String getChannel(Context context) {
        return context.getString(R.string.channel);
    }

    public static String getAlias(Context context) {
        return context.getPackageName();
    }

    public static String getSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // A missing signature or any failure yields an empty string instead of an exception.
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signature is hashed. Each SHA-1 byte becomes two lowercase hex
            // digits, giving 40 characters; for example, byte -1 becomes "ff".
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalGeo(Context context) {
        // Uses the default locale's country rather than any physical location and ignores context;
        // the result can be empty.
        return Locale.getDefault().getCountry();
    }

    public static String getLastError(Context context) {
        String last = null;
        File log = new File(context.getFilesDir(), LOG_FILE);
        if (log.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(log))) {
                // Overwriting last on each line leaves only the final line; the result is null if
                // the file is missing or empty.
                for (String line; (line = reader.readLine()) != null; ) {
                    last = line;
                }
            } catch (Exception e) {
                // On a read error, the last line read before the failure is still returned.
                e.printStackTrace();
            }
        }
        return last;
    }
}
