/*
 * A shared fixture for Robolectric tests: one in-process API server reused by every test, a VPN
 * state service bound in place of the real one, and helpers that advance the main looper and
 * deliver started services. setUp must run first, because post, storeUser and step rely on the
 * server and service it creates. waitFor, pass, click and tap all end by calling step, so service
 * intents and queued tasks are handled before a test checks anything.
 */
package com.bramevik.supervpnfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.logic.CharonVpnService;
import com.bramevik.supervpnfree.logic.VpnStateService;
import com.bramevik.supervpnfree.model.UserVo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import api.ApiServer;
import vpnapp.client.core.data.AppStore;

public final class Host {

    public static ApiServer api;
    public static VpnStateService vpnState;
    private static ServiceController<CharonVpnService> charon;

    /**
     * Takes preference settings as key/value pairs, so the array must have an even length. Boolean
     * and Integer values are stored as such, and any other value is cast to String. KEY_API_HOST
     * is written first, so a pair can override it.
     */
    public static AppStore setUp(Object... settings) throws Exception {
        if (api == null) {
            api = ApiServer.start(0);
        }
        Application app = RuntimeEnvironment.getApplication();
        AppStore store = AppStore.getInstance(app);
        store.prefs.edit().putString("KEY_API_HOST", "http://127.0.0.1:" + api.port()).commit();
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i + 1] instanceof Boolean) {
                store.prefs.edit().putBoolean((String) settings[i], (Boolean) settings[i + 1]).commit();
            } else if (settings[i + 1] instanceof Integer) {
                store.prefs.edit().putInt((String) settings[i], (Integer) settings[i + 1]).commit();
            } else {
                store.prefs.edit().putString((String) settings[i], (String) settings[i + 1]).commit();
            }
        }
        store.refreshSettings();
        // Creates a fresh state service on each setUp and registers it as the binder returned for
        // VpnStateService binds, so activities bind to this instance.
        vpnState = Robolectric.buildService(VpnStateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnStateService.class),
                vpnState.onBind(null));
        // Dropping the old controller makes the next step build a new CharonVpnService.
        charon = null;
        return store;
    }

    /**
     * Registers a uniquely named user on the server. Given a product id, it also applies a payment
     * whose order id is the user name. The user object from the last reply becomes the stored
     * user.
     */
    public static UserVo storeUser(String productId) throws Exception {
        String name = "user" + System.nanoTime();
        JSONObject reply = post("/api/register.json", "username", name, "password", "pw");
        if (productId != null) {
            reply = post("/api/payment/applyGooglePayment.json", "username", name, "password", "pw", "token", "t",
                    "productId", productId, "orderId", name);
        }
        UserVo userVo = UserVo.fromJson(reply.getJSONObject("user"));
        AppStore.getInstance(RuntimeEnvironment.getApplication()).setUser(userVo);
        return userVo;
    }

    /**
     * Form-encodes name/value pairs (only the values are URL-encoded, and a trailing '&' is left),
     * posts them and parses the whole reply body as JSON. The \A delimiter makes Scanner return
     * the full stream.
     */
    public static JSONObject post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + api.port() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    public static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Drains the services started since the last call. CharonVpnService intents go to one
     * controller created on first use and then reused; all other intents go to
     * vpnState.onStartCommand. Every intent must name a component. Afterwards, 100 ms of
     * main-looper time runs the queued tasks.
     */
    public static void step() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(CharonVpnService.class.getName())) {
                if (charon == null) {
                    charon = Robolectric.buildService(CharonVpnService.class, intent).create();
                }
                charon.withIntent(intent).startCommand(0, 1);
            } else {
                vpnState.onStartCommand(intent, 0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sleeps for real time and advances the looper by the same amount, so wall-clock readings and
     * scheduled tasks move forward together.
     */
    public static void pass(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        step();
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        step();
    }

    /**
     * Dispatches a real down/up touch pair instead of calling performClick, so the view's own
     * enabled state and touch handling decide whether a click fires.
     */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        step();
    }

    /**
     * Polls for up to 20 seconds, stepping and then checking the condition every 20 ms. The real
     * sleep lets background threads finish their work. On timeout it throws AssertionError.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
