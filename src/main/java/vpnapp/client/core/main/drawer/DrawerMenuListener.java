/*
 * Receives the share and rate choices made in the navigation drawer.
 */
package vpnapp.client.core.main.drawer;

public interface DrawerMenuListener {

    void onShareSelected();

    void onRateSelected();
}
