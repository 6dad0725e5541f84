package vpnapp.client.core.main;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

public class MainDrawerToggle implements DrawerLayout.DrawerListener {

    public boolean f;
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

    public void a() {
        host.getActionBar().setHomeAsUpIndicator(null);
    }

    public void b() {
        ActionBar actionBar = host.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(drawerLayout.i(activity.drawerList) ? closeDescription : openDescription);
        }
    }

    public boolean a(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        if (drawerLayout.i(activity.drawerList)) {
            drawerLayout.a(activity.drawerList);
        } else {
            drawerLayout.h(activity.drawerList);
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        b();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        b();
    }
}
