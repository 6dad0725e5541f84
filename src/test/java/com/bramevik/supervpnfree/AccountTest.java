/*
 * Robolectric tests of account flows: first-run registration with retry, choosing a location,
 * signing in and out, purchase gating, applying a purchase and restoring purchases. Each test
 * primes the shared in-process API server and app store through Host and drives views directly. It
 * then uses Host.waitFor so background replies and looper tasks settle before it checks views,
 * toasts or started intents. Most tests reuse ScreenTest.startMain, so they begin from a
 * registered user on a loaded main screen.
 */
package com.bramevik.supervpnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bramevik.supervpnfree.activity.AutoRegisterActivity;
import com.bramevik.supervpnfree.activity.LocationActivity;
import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.activity.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Base64;

import b.a.a.a.k;
import b.a.a.a.n;
import vpn.proxy.dino.free.R;
import vpnapp.client.core.data.AppStore;
import vpnapp.client.core.util.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Simulates the sign-in round trip: it clicks the button, takes the request the activity
     * started for a result, and answers it with RESULT_OK. With a null payload the reply intent
     * has no extras, and the app reports this as a failed sign-in.
     */
    static void signIn(MainActivity activity, String payload) {
        activity.signInButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent result = new Intent();
        if (payload != null) {
            // The token has three dot-separated parts, with the payload JSON URL-safe Base64
            // encoded in the middle. The photo URL is a file URI to a PNG in the source tree, so
            // the header icon loads from local disk.
            result.putExtra("idToken", "h." + Base64.getUrlEncoder().encodeToString(payload.getBytes()) + ".s")
                    .putExtra("photoUrl", new File("src/main/res/drawable/flag_us.png").toURI().toString());
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void firstRunRegistersAndRetriesAfterFailure() throws Exception {
        // Points the API host at a local port where the call fails, so the first registration
        // attempt fails and the retry button appears.
        AppStore store = Host.setUp("KEY_API_HOST", "http://127.0.0.1:9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // With no stored user, creating MainActivity finishes it and starts registration, passing
        // the device id as the username.
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceUtils.getDeviceId(main), intent.getStringExtra("I_USERNAME"));
        AutoRegisterActivity register = Robolectric.buildActivity(AutoRegisterActivity.class, intent).setup().get();
        Host.waitFor(() -> register.retryButton.getVisibility() == View.VISIBLE);
        assertTrue(register.statusText.getText().toString().startsWith("Registration failed"));
        // Switches the host back to the live server, and calls refreshSettings so the store picks
        // up the new host before the retry is clicked.
        store.prefs.edit().putString("KEY_API_HOST", "http://127.0.0.1:" + Host.api.port()).commit();
        store.refreshSettings();
        register.retryButton.performClick();
        Host.waitFor(register::isFinishing);
        assertEquals(intent.getStringExtra("I_USERNAME"), store.getUser().getUsername());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenLocationShowsOnScreenAndMenu() throws Exception {
        MainActivity activity = ScreenTest.startMain(null);
        activity.selectLocationLayout.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(105, request.requestCode);
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class, request.intent).setup().get();
        ((android.widget.ListView) shadowOf(locations).getContentView()).performItemClick(null, 2, 0);
        assertTrue(locations.isFinishing());
        // The result carries no data, so the chosen location must reach MainActivity through
        // shared state rather than through the reply.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        Host.waitFor(() -> activity.mainWrapper.getVisibility() == View.VISIBLE);
        assertEquals("Germany", activity.countryText.getText().toString());
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_flag));
        assertEquals(109, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Invalidating the menu and stepping the looper rebuild the options menu, so its flag icon
        // reflects the new choice: flag_de for Germany.
        activity.invalidateOptionsMenu();
        Host.step();
        assertEquals(R.drawable.flag_de, shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_flag).getIcon())
                .getCreatedFromResId());
    }

    @Test
    public void googleSignInAndOut() throws Exception {
        MainActivity activity = ScreenTest.startMain(null);
        signIn(activity, null);
        assertEquals("Google sign-in failed.", ShadowToast.getTextOfLatestToast());
        signIn(activity, "{\"email\":\"ann@example.com\",\"name\":\"Ann\"}");
        Host.waitFor(() -> activity.headerLogoutWrapper.getVisibility() == View.VISIBLE && activity.headerIcon.getDrawable() != null);
        assertEquals("Ann", activity.headerUsernameText.getText().toString());
        assertEquals("Free", activity.headerVipStatusText.getText().toString());
        activity.signOutText.performClick();
        assertEquals(View.VISIBLE, activity.headerLoginWrapper.getVisibility());
    }

    @Test
    public void purchaseSignsInFirstThenOpensProductsWhereBillingAnswersUnpaid() throws Exception {
        MainActivity activity = ScreenTest.startMain(null);
        activity.purchaseButton.performClick();
        assertEquals(112, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        signIn(activity, "{\"email\":\"bob@example.com\",\"name\":\"Bob\"}");
        // Sign-in completes in the background, so the test waits until the user is signed in
        // before clicking purchase again.
        Host.waitFor(() -> activity.appStore.getUser().isSignedIn());
        activity.purchaseButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(106, request.requestCode);
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class, request.intent).setup().get();
        ((android.widget.ListView) shadowOf(products).getContentView()).performItemClick(null, 0, 0);
        assertEquals("The purchase was not paid.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportedPurchaseIsAppliedAndUserBecomesVip() throws Exception {
        MainActivity activity = ScreenTest.startMain(null);
        // The order id includes nanoTime, so each run reports a distinct order.
        activity.billingHelper.billingClient.b(new n("order-" + System.nanoTime(), "token", "vip_month"));
        Host.waitFor(() -> activity.vipStatusText.getText().toString().equals("VIP"));
        // A month product leaves just under thirty days on the timer right after it is applied.
        assertTrue(activity.vipTimerText.getText().toString().startsWith("29d 23:59"));
    }

    @Test
    public void restoreWithNoPurchasesOrNoBilling() throws Exception {
        MainActivity activity = ScreenTest.startMain(null);
        activity.headerRecoverText.performClick();
        assertEquals("No purchases to restore.", ShadowToast.getTextOfLatestToast());
        // After the billing client field is replaced, restore reports that billing is unavailable,
        // and the loading dialog must not be left showing.
        activity.billingHelper.billingClient = new k(activity, activity.billingHelper);
        activity.headerRecoverText.performClick();
        assertEquals("Billing is not available.", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.loadingDialog);
        assertTrue(!activity.loadingDialog.isShowing());
    }
}
