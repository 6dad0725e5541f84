/*
 * Robolectric tests of the main screen: startup phases, server notices and updates, retry after a
 * refused login, the VIP timer, the drawer, launch prompts, battery dialogs, ads, connect button
 * states and location merging. Most tests begin with startMain, which primes Host, stores a
 * registered user and waits for the loaded screen with its VPN service bound. Tests that change
 * shared server settings restore them in finally blocks, because Host.api lives across tests.
 */
package com.bramevik.supervpnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.activity.ui.BtnConnectSuper;
import com.bramevik.supervpnfree.model.UserVo;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import vpnapp.client.core.data.AppStore;
import vpnapp.client.core.data.LocationItem;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    /**
     * The order matters: the user is stored before the activity starts, because with no stored
     * user MainActivity finishes and sends the user to registration. The wait also requires
     * vpnService, so the service is bound before tests act.
     */
    static MainActivity startMain(String productId, Object... settings) throws Exception {
        Host.setUp(settings);
        Host.storeUser(productId);
        MainActivity activity = Host.start().get();
        Host.waitFor(() -> activity.mainWrapper.getVisibility() == View.VISIBLE && activity.vpnService != null);
        return activity;
    }

    @Test
    public void splashThenCheckingThenConnect() throws Exception {
        // Splash and checking times of 300 ms keep the phases short. The action bar stays hidden
        // during the splash and appears with the checking layout.
        MainActivity activity = startMain(null, "KEY_ALLOW_INIT1111", true, "KEY_SPLASH_TIME", 300, "KEY_CHECKING_TIME", 300);
        assertFalse(activity.getActionBar().isShowing());
        Host.waitFor(() -> activity.checkingLayout.getVisibility() == View.VISIBLE);
        assertTrue(activity.getActionBar().isShowing());
        Host.waitFor(() -> activity.checkingContinueLayout.getVisibility() == View.VISIBLE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.checkingContinueButton.performClick();
        assertEquals(View.VISIBLE, activity.connectWrapper.getVisibility());
        assertEquals("United States", activity.countryText.getText().toString());
        assertEquals("Not connected", activity.statusText.getText().toString());
        assertEquals("Connect", activity.connectButton.connectButton.getText().toString());
    }

    @Test
    public void replyBringsNoticeAndNewVersion() throws Exception {
        Host.setUp();
        // Server settings are shared by all tests, so the finally block puts back an empty notice
        // and versionCode 1.
        Host.api.settings.setProperty("notice", "Maintenance tonight");
        Host.api.settings.setProperty("versionCode", "99");
        try {
            MainActivity activity = startMain(null);
            assertEquals("Maintenance tonight", activity.noticeText.getText().toString());
            assertEquals(View.VISIBLE, activity.noticeWrapper.getVisibility());
            assertTrue(activity.getActionBar().getTitle() instanceof Spanned);
            // With the higher server versionCode, the drawer holds three entries rather than the
            // two seen in the drawer test. Clicking position 3 opens the server's updateUrl.
            assertEquals(3, activity.drawerAdapter.getCount());
            activity.drawerList.performItemClick(null, 3, 0);
            assertEquals(Host.api.settings.getProperty("updateUrl"),
                    shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            Host.api.settings.setProperty("notice", "");
            Host.api.settings.setProperty("versionCode", "1");
        }
    }

    @Test
    public void refusedReplyShowsRetry() throws Exception {
        AppStore store = Host.setUp();
        // These credentials were never registered on the server, so the login reply is refused and
        // the retry view replaces the main content.
        store.setUser(UserVo.fromJson(new JSONObject("{username:'x',password:'y'}")));
        MainActivity activity = Host.start().get();
        Host.waitFor(() -> activity.retryWrapper.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.mainWrapper.getVisibility());
    }

    @Test
    public void vipTimerCountsDownAndPauses() throws Exception {
        Host.setUp();
        // The 60-minute trial applies only while the user registers and the activity starts;
        // afterwards it is reset to 0.
        Host.api.settings.setProperty("trialMinutes", "60");
        ActivityController<MainActivity> controller;
        try {
            Host.storeUser(null);
            controller = Host.start();
        } finally {
            Host.api.settings.setProperty("trialMinutes", "0");
        }
        MainActivity activity = controller.get();
        Host.waitFor(() -> activity.mainWrapper.getVisibility() == View.VISIBLE);
        assertEquals("VIP trial", activity.vipStatusText.getText().toString());
        String first = activity.vipTimerText.getText().toString();
        // Read within the first seconds, a 60-minute trial shows as 0d 00:59:5x left.
        assertTrue(first, first.matches("0d 00:59:5\\d left"));
        // A wait of 1100 ms crosses at least one second, so the text must change. After pause, the
        // same wait must leave the text unchanged.
        Host.pass(1100);
        assertNotEquals(first, activity.vipTimerText.getText().toString());
        controller.pause();
        String paused = activity.vipTimerText.getText().toString();
        Host.pass(1100);
        assertEquals(paused, activity.vipTimerText.getText().toString());
    }

    @Test
    public void drawerOpensClosesAndOffersShareAndRate() throws Exception {
        MainActivity activity = startMain(null);
        View panel = (View) activity.drawerList.getParent();
        // The home item opens the panel that holds the drawer list, and back closes it.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(2, activity.drawerAdapter.getCount());
        activity.drawerList.performItemClick(null, 1, 0);
        assertTrue(activity.shareDialog.isShowing());
        activity.drawerList.performItemClick(null, 2, 0);
        assertTrue(activity.rateDialog.isShowing());
    }

    @Test
    public void everyFifthLaunchPromptsRateThenSmartRouteThenShare() throws Exception {
        // Seeded run counts of 4, 9 and 14 bring up the rate, smart-route and share prompts in
        // turn. Accepting each prompt sets its flag or setting and starts its intent.
        MainActivity activity = startMain(null, "KEY_RUN_COUNT", 4);
        Host.click(activity.rateDialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.appStore.prefs.getBoolean("KEY_RATED", false));
        assertEquals("market://details?id=vpn.proxy.dino.free", shadowOf(activity).getNextStartedActivity().getDataString());
        activity = startMain(null, "KEY_RUN_COUNT", 9);
        // Only the smart-route prompt appears on this launch, so no share dialog exists.
        assertNull(activity.shareDialog);
        Host.click(activity.smartRouteDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("On", activity.smartRouteText.getText().toString());
        activity = startMain(null, "KEY_RUN_COUNT", 14);
        Host.click(activity.shareDialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.appStore.prefs.getBoolean("KEY_SHARED", false));
        assertEquals(android.content.Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void batteryDialogsAndTheirBoxes() throws Exception {
        MainActivity activity = startMain(null);
        AlertDialog dialog = activity.batterySaveDialog;
        Host.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Setting a vendor manufacturer adds a vendor-specific battery dialog whose positive
        // button opens that vendor's power settings. The manufacturer stays set for the later
        // start in this test.
        ShadowBuild.setManufacturer("Xiaomi");
        activity = startMain(null);
        dialog = activity.vendorBatteryDialog;
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Dino VPN"));
        Host.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.miui.powerkeeper", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        ((CheckBox) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setChecked(true);
        assertFalse(dialog.isShowing());
        assertNull(startMain(null).vendorBatteryDialog);
    }

    @Test
    public void adsForFreeUsersOnly() throws Exception {
        MainActivity activity = startMain(null);
        // A free user gets the top ad label, a native ad view and a loaded interstitial. A
        // vip_month user gets none of them.
        assertEquals("Ad", activity.topAdView.getText().toString());
        assertTrue(activity.adWrapper.getChildAt(0) instanceof UnifiedNativeAdView);
        assertTrue(activity.interstitialAd.loaded);
        activity = startMain("vip_month");
        assertNull(activity.topAdView);
        assertEquals(0, activity.adWrapper.getChildCount());
        assertFalse(activity.interstitialAd.loaded);
    }

    @Test
    public void connectButtonStates() throws Exception {
        BtnConnectSuper button = new BtnConnectSuper(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(button);
        // A one-element array lets the lambda count clicks.
        int[] taps = {0};
        button.setOnClickListener(v -> taps[0]++);
        // Host.tap goes through touch dispatch, so a tap while connecting is ignored but a tap
        // once connected counts.
        button.showConnecting();
        Host.tap(button.connectButton);
        assertEquals(0, taps[0]);
        assertEquals("Connecting…", button.connectButton.getText().toString());
        button.showConnected();
        Host.tap(button.connectButton);
        assertEquals(1, taps[0]);
        assertEquals("Disconnect", button.connectButton.getText().toString());
        assertEquals(vpn.proxy.dino.free.R.drawable.super_connect_bg_on, shadowOf(button.bgImage.getBackground()).getCreatedFromResId());
        button.showDisconnecting();
        assertFalse(button.connectButton.isEnabled());
        button.showReset();
        assertEquals("Connect", button.connectButton.getText().toString());
    }

    @Test
    public void mergeMatchesByIdAndCurrentLocationFallsBackToFirst() throws Exception {
        MainActivity activity = startMain(null);
        LocationItem us = activity.locations.get(0);
        // Merging by id keeps the existing us object, moves it to index 1 to match the new order,
        // updates its name to USA and saves two locations.
        activity.mergeLocations(Arrays.asList(LocationItem.fromJson(new JSONObject("{id:'fr',name:'France'}")),
                LocationItem.fromJson(new JSONObject("{id:'us',name:'USA'}"))));
        assertSame(us, activity.locations.get(1));
        assertEquals("USA", us.name);
        assertEquals(2, activity.appStore.getLocations().size());
        // An unknown stored id falls back to the first location, fr. With no stored id, the store
        // also falls back to fr and caches its name.
        activity.appStore.prefs.edit().putString("KEY_CURRENT_LOCATION", "gone").commit();
        assertEquals("fr", activity.getSelectedLocation());
        activity.appStore.prefs.edit().remove("KEY_CURRENT_LOCATION").commit();
        assertEquals("fr", activity.appStore.getCurrentLocation());
        assertEquals("France", activity.appStore.prefs.getString("KEY_CURRENT_LOCATION_NAME", null));
    }
}
