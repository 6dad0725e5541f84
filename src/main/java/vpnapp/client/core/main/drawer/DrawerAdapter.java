/*
 * List adapter for the navigation drawer with three fixed entries: share, rate and update. Share
 * and rate are delegated to the listener; update opens the stored update URL.
 */
package vpnapp.client.core.main.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramevik.supervpnfree.activity.MainActivity;

import vpn.proxy.dino.free.R;

public class DrawerAdapter extends BaseAdapter {

    /**
     * Update must stay last, because getCount hides the final entry when no new version is known.
     */
    private static final int[] ITEMS = {R.string.menu_share, R.string.menu_rate, R.string.menu_update};

    public DrawerMenuListener listener;
    public boolean hasNewVersion;
    private final MainActivity activity;

    public DrawerAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // For example, with hasNewVersion false the count is 2, showing only share and rate.
        return hasNewVersion ? ITEMS.length : ITEMS.length - 1;
    }

    @Override
    public Object getItem(int position) {
        return ITEMS[position];
    }

    @Override
    public long getItemId(int position) {
        // The string resource id doubles as the item id.
        return ITEMS[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(ITEMS[position]);
        if (ITEMS[position] == R.string.menu_update) {
            // Only the update entry is tinted with the new-version color.
            view.setTextColor(activity.getResources().getColor(R.color.text_new_version_indicator));
        }
        return view;
    }

    public void select(int position) {
        if (ITEMS[position] == R.string.menu_share) {
            listener.onShareSelected();
        } else if (ITEMS[position] == R.string.menu_rate) {
            listener.onRateSelected();
        } else {
            // Reached only for the update entry. The listener must be set before share or rate can
            // be selected.
            MainActivity.openUrl(activity, MainActivity.getAppStore(activity).getVersionInfo().updateUrl);
        }
    }
}
