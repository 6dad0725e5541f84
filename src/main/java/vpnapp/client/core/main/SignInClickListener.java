/*
 * Click handler that starts Google sign-in through the activity, passing false as its flag; it
 * holds no state.
 */
package vpnapp.client.core.main;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

public class SignInClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public SignInClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.startGoogleSignIn(activity, false);
    }
}
