/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package vpnapp.client.core.main;

import android.app.Activity;

public class BaseActivity extends Activity {
}
