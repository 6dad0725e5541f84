/*
 * Opens LocationActivity for a result with request code 105. The activity's result handling must
 * check that same code to recognise the reply.
 */
package vpnapp.client.core.main;

import android.content.Intent;
import android.view.View;

import com.bramevik.supervpnfree.activity.LocationActivity;
import com.bramevik.supervpnfree.activity.MainActivity;

public class SelectLocationClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public SelectLocationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(new Intent(MainActivity.getActivity(activity), LocationActivity.class), 105);
    }
}
