/*
 * Registers this device with the API as soon as the screen opens, showing a status line and a
 * retry button that is hidden while a request is running. register() builds the request from a
 * per-device password kept in preferences, the username passed in the launching intent, and the
 * app channel and version code; ApiClient then calls back onSuccess or onError on this activity.
 * On success the returned user is stored in AppStore and MainActivity replaces this screen. A
 * reply with no user object is routed to onError, so the retry button reappears.
 */
package com.bramevik.supervpnfree.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevik.supervpnfree.model.UserVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import vpn.proxy.dino.free.R;
import vpnapp.client.core.data.AppStore;
import vpnapp.client.core.net.ApiCallback;
import vpnapp.client.core.net.ApiClient;
import vpnapp.client.core.net.ApiRequest;
import vpnapp.client.core.util.AppInfoUtils;
import vpnapp.client.core.util.DeviceUtils;

public class AutoRegisterActivity extends Activity implements ApiCallback, View.OnClickListener {

    public TextView statusText;
    public Button retryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        statusText = new TextView(this);
        retryButton = new Button(this);
        retryButton.setText(R.string.retry);
        retryButton.setOnClickListener(this);
        layout.addView(statusText);
        layout.addView(retryButton);
        setContentView(layout);
        register();
    }

    @Override
    public void onClick(View view) {
        register();
    }

    /**
     * Reuses the saved device password, so retries and later launches register with the same
     * credentials; only the first call creates one. The password is written with commit(), which
     * is synchronous, before the request goes out, so it stays stored even if the request never
     * completes.
     */
    private void register() {
        statusText.setText(R.string.registering);
        retryButton.setVisibility(View.GONE);
        AppStore appStore = AppStore.getInstance(this);
        String password = appStore.prefs.getString("KEY_DEVICE_PASSWORD", null);
        if (password == null) {
            password = UUID.randomUUID().toString();
            appStore.prefs.edit().putString("KEY_DEVICE_PASSWORD", password).commit();
        }
        ApiRequest request = new ApiRequest();
        request.host = appStore.getApiHost();
        request.path = "/api/register.json";
        // Taken from the I_USERNAME extra of the launching intent; if the extra is absent,
        // getStringExtra yields null and that null is what gets passed to addParam.
        request.addParam("username", getIntent().getStringExtra("I_USERNAME"));
        request.addParam("password", password);
        request.addParam("platform", "a");
        request.addParam("channel", AppInfoUtils.getChannel(this));
        request.addParam("appVersionCode", String.valueOf(DeviceUtils.getVersionCode(this)));
        ApiClient.send(request, this);
    }

    @Override
    public void onSuccess(JSONObject reply) {
        try {
            AppStore.getInstance(this).setUser(UserVo.fromJson(reply.getJSONObject("user")));
        } catch (JSONException e) {
            onError(e.toString());
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        // finish() removes this screen, so pressing back from MainActivity does not return to
        // registration.
        finish();
    }

    @Override
    public void onError(String message) {
        statusText.setText(getString(R.string.register_fail, message));
        retryButton.setVisibility(View.VISIBLE);
    }
}
