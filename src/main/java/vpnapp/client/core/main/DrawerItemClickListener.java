/*
 * Handles taps in the navigation drawer list by closing the drawer and selecting the matching item
 * in the drawer adapter.
 */
package vpnapp.client.core.main;

import android.view.View;
import android.widget.AdapterView;

import com.bramevik.supervpnfree.activity.MainActivity;

public class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity activity;

    public DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored, and the other positions shift down by one, so list row 1 selects
        // adapter item 0.
        if (position > 0) {
            activity.drawerLayout.closeDrawer(activity.drawerList);
            MainActivity.getDrawerAdapter(activity).select(position - 1);
        }
    }
}
