/*
 * Keeps the action bar's home button and the navigation drawer in step. Tapping home opens or
 * closes the drawer held in the activity's drawerList, and every open or close event updates the
 * button's accessibility description. Both descriptions are resource ids passed in by the caller.
 */
package vpnapp.client.core.main;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

public class MainDrawerToggle implements DrawerLayout.DrawerListener {

    public boolean hasCustomUpIndicator;
    private final MainActivity activity;
    private final Activity host;
    private final DrawerLayout drawerLayout;
    private final int openDescription;
    private final int closeDescription;

    public MainDrawerToggle(MainActivity activity, Activity host, DrawerLayout drawerLayout, int openDescription,
                            int closeDescription) {
        this.activity = activity;
        this.host = host;
        this.drawerLayout = drawerLayout;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    public void useThemeUpIndicator() {
        // Passing null asks the action bar to fall back to the theme's default indicator.
        host.getActionBar().setHomeAsUpIndicator(null);
    }

    public void syncState() {
        ActionBar actionBar = host.getActionBar();
        // Without an action bar there is nothing to update.
        if (actionBar != null) {
            // While the drawer is open the button describes closing it; while it is closed the
            // button describes opening it.
            actionBar.setHomeActionContentDescription(drawerLayout.isDrawerOpen(activity.drawerList) ? closeDescription : openDescription);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for any other item lets the caller go on to handle it.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        if (drawerLayout.isDrawerOpen(activity.drawerList)) {
            drawerLayout.closeDrawer(activity.drawerList);
        } else {
            drawerLayout.openDrawer(activity.drawerList);
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
