/*
 * Dialog button handler that offers the given text through a plain-text share chooser titled with
 * the menu_share string.
 */
package vpnapp.client.core.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.bramevik.supervpnfree.activity.MainActivity;

import vpn.proxy.dino.free.R;

public class ShareListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;
    private final String text;

    public ShareListener(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)));
        // The flag is written right after the chooser is launched. It records that sharing was
        // offered, not that the user finished sharing.
        MainActivity.getAppStore(activity).prefs.edit().putBoolean("KEY_SHARED", true).commit();
    }
}
