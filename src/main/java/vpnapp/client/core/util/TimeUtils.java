/*
 * Returns the current wall-clock time in milliseconds via System.currentTimeMillis.
 */
package vpnapp.client.core.util;

public class TimeUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
