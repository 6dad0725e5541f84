/*
 * Robolectric tests of the connect flow: consent, connect and disconnect, screen updates after
 * stop and start, a missing location, an expired VIP, VIP-only locations, tunnel failure and fake
 * mode. Each test drives the connect button through connect, which steps Host so started service
 * intents reach the state and Charon services. It then waits on vpnState or on status, which joins
 * the status text and button label with a slash.
 */
package com.bramevik.supervpnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.logic.VpnStateService.State;
import com.bramevik.supervpnfree.model.UserVo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Arrays;

import tun.TunDevice;
import vpnapp.client.core.data.AppStore;
import vpnapp.client.core.data.LocationItem;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {

    static String status(MainActivity activity) {
        return activity.statusText.getText() + "/" + activity.connectButton.connectButton.getText();
    }

    /**
     * Stepping right after the click delivers the service intents that the click started.
     */
    static void connect(MainActivity activity) {
        activity.connectButton.connectButton.performClick();
        Host.step();
    }

    @Test
    public void consentConnectThenDisconnect() throws Exception {
        MainActivity activity = ScreenTest.startMain(null);
        activity.smartRouteWrapper.performClick();
        assertEquals("On", activity.smartRouteText.getText().toString());
        connect(activity);
        // The first connect starts a consent request. setPrepareResult(null) makes later prepare
        // calls report consent as already given, so the returned result lets the connection
        // proceed.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, consent.requestCode);
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals("Connecting…/Connecting…", status(activity));
        Host.waitFor(() -> Host.vpnState.getState() == State.CONNECTED);
        assertEquals("Connected/Disconnect", status(activity));
        // Smart route, switched on before connecting, is carried into the state service.
        assertTrue(Host.vpnState.isUsingSmartRoute());
        connect(activity);
        Host.waitFor(() -> Host.vpnState.getState() == State.DISABLED);
        assertEquals("Not connected/Connect", status(activity));
    }

    @Test
    public void stoppedScreenFollowsStateOnlyOnceStartedAgain() throws Exception {
        Host.setUp();
        Host.storeUser(null);
        ActivityController<MainActivity> controller = Host.start();
        MainActivity activity = controller.get();
        Host.waitFor(() -> activity.vpnService != null && !activity.locations.isEmpty());
        // Setting the prepare result before the first click skips the consent request entirely.
        ShadowVpnService.setPrepareResult(null);
        connect(activity);
        Host.waitFor(() -> status(activity).equals("Connected/Disconnect"));
        // While stopped, the screen ignores the state change and keeps showing Connected. Starting
        // again makes it catch up to Not connected.
        controller.pause().stop();
        Host.vpnState.disconnect();
        Host.waitFor(() -> Host.vpnState.getState() == State.DISABLED);
        assertEquals("Connected/Disconnect", status(activity));
        controller.start();
        assertEquals("Not connected/Connect", status(activity));
    }

    @Test
    public void noLocationAsksForOne() throws Exception {
        AppStore store = Host.setUp();
        store.setUser(UserVo.fromJson(new JSONObject("{username:'x',password:'y'}")));
        MainActivity activity = Host.start().get();
        // A refused login leaves no locations, so connect only shows a toast asking for one; 0 is
        // View.VISIBLE.
        Host.waitFor(() -> activity.retryWrapper.getVisibility() == 0 && activity.vpnService != null);
        connect(activity);
        assertEquals("Please select a location first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredVipGivesErrorAndRetryConnectsAgain() throws Exception {
        AppStore store = Host.setUp();
        // This user has vipType 1 and vipExpireTime 1000, plus one saved location. Each connect
        // fails, and the second click shows Connecting again, so a retry starts a fresh attempt.
        store.setUser(UserVo.fromJson(new JSONObject("{username:'x',password:'y',vipType:1,vipExpireTime:1000}")));
        LocationItem item = LocationItem.fromJson(new JSONObject("{id:'us',name:'United States',detail:'us1.vpn.example'}"));
        store.saveLocations(Arrays.asList(item));
        ShadowVpnService.setPrepareResult(null);
        MainActivity activity = Host.start().get();
        Host.waitFor(() -> activity.vpnService != null);
        connect(activity);
        Host.waitFor(() -> status(activity).equals("Connection failed/Connect"));
        connect(activity);
        assertEquals("Connecting…/Connecting…", status(activity));
        Host.waitFor(() -> status(activity).equals("Connection failed/Connect"));
    }

    @Test
    public void vipOnlyLocationAsksFreeUserToBuy() throws Exception {
        MainActivity activity = ScreenTest.startMain(null);
        // The test uses index 3 of the loaded locations as one a free user may not use, so
        // connecting fails and offers a purchase.
        activity.appStore.setCurrentLocation(activity.locations.get(3));
        ShadowVpnService.setPrepareResult(null);
        connect(activity);
        Host.waitFor(() -> activity.purchaseDialog != null);
        assertEquals("Connection failed/Connect", status(activity));
        Host.click(activity.purchaseDialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.purchaseDialog.isShowing());
        // Clearing the field lets the next wait see the dialog that the second attempt creates,
        // instead of the dismissed one.
        activity.purchaseDialog = null;
        connect(activity);
        Host.waitFor(() -> activity.purchaseDialog != null);
        Host.click(activity.purchaseDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(112, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void tunnelThatCannotBeBuiltGivesTunError() throws Exception {
        MainActivity activity = ScreenTest.startMain(null);
        // TunDevice.available is static and shared, so the finally block restores it even if the
        // wait times out.
        TunDevice.available = false;
        ShadowVpnService.setPrepareResult(null);
        try {
            connect(activity);
            Host.waitFor(() -> status(activity).equals("Connection failed/Connect"));
        } finally {
            TunDevice.available = true;
        }
        assertEquals("Could not create the VPN interface on this device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fakeModeShowsConnectedAfterDelay() throws Exception {
        MainActivity activity = ScreenTest.startMain(null, "KEY_FAKE_MODE", true);
        // No prepare result is set, yet the state still reaches CONNECTED, passing through
        // Connecting first.
        connect(activity);
        assertEquals("Connecting…/Connecting…", status(activity));
        Host.waitFor(() -> Host.vpnState.getState() == State.CONNECTED);
        assertEquals("Connected/Disconnect", status(activity));
    }
}
