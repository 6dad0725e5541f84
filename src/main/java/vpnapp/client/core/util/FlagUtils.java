/*
 * Maps a country code to a flag drawable resource or to a solid color drawable; both arrays are
 * indexed the same way.
 */
package vpnapp.client.core.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.List;

import vpn.proxy.dino.free.R;

public class FlagUtils {

    private static final List<String> CODES = Arrays.asList("us", "gb", "de", "jp");
    private static final int[] ICONS = {R.drawable.flag_us, R.drawable.flag_gb, R.drawable.flag_de,
            R.drawable.flag_jp, R.drawable.flag_default};
    private static final int[] COLORS = {0xff1e3a8a, 0xffc8102e, 0xffffce00, 0xff2e7d32, 0xff9e9e9e};

    /**
     * Lowercases the code and looks it up in CODES. A null or unknown code gives CODES.size(), the
     * last slot, so "DE" yields 2 and "fr" yields 4, the fallback. ICONS and COLORS must therefore
     * stay one entry longer than CODES.
     */
    private static int index(String code) {
        int index = code == null ? -1 : CODES.indexOf(code.toLowerCase());
        return index == -1 ? CODES.size() : index;
    }

    public static int getFlagIcon(String code) {
        return ICONS[index(code)];
    }

    public static Drawable getFlagDrawable(String code) {
        return new ColorDrawable(COLORS[index(code)]);
    }
}
