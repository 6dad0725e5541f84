/*
 * Click handler that asks the activity to sign the user out of Google; it keeps no state.
 */
package vpnapp.client.core.main;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

public class SignOutClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public SignOutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.signOutGoogle(activity);
    }
}
