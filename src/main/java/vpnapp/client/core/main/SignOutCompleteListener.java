/*
 * Runs when the Google sign-out task completes and clears the local account. The stored user is
 * signed out and saved, the cached photo preference is removed, the header is redrawn and the
 * location list is reloaded.
 */
package vpnapp.client.core.main;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.model.UserVo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import vpnapp.client.core.data.AppStore;

public class SignOutCompleteListener implements OnCompleteListener<Void> {

    private final MainActivity activity;

    public SignOutCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        AppStore appStore = MainActivity.getAppStore(activity);
        UserVo userVo = appStore.getUser();
        userVo.signOut();
        appStore.setUser(userVo);
        appStore.prefs.edit().remove("KEY_USER_PHOTO").commit();
        MainActivity.updateAccountHeader(activity, userVo);
        MainActivity.loadLocations(activity, false);
    }
}
