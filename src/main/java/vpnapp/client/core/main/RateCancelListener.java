/*
 * Dialog button handler for declining the rating prompt. It only dismisses the dialog and leaves
 * the stored rated flag untouched.
 */
package vpnapp.client.core.main;

import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;

public class RateCancelListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public RateCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
