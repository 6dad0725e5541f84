package vpnapp.client.core.main;

import android.app.ActionBar;
import android.app.Activity;

import a.b.h.a.d;

public class BaseActivity extends Activity {

    public d f() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new d(actionBar);
    }
}
