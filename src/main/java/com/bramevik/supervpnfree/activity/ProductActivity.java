/*
 * Shows the product ids from resources as a list, starts a purchase for the one tapped, and
 * reports each completed purchase to the server. BillingManager calls back onPurchasesUpdated, and
 * for every purchase a separate applyGooglePayment request is sent with the stored user's
 * credentials. A successful reply stores the updated user and closes the screen with RESULT_OK.
 * Failed billing results and failed requests only show a toast and leave the screen open.
 */
package com.bramevik.supervpnfree.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bramevik.supervpnfree.model.UserVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import b.a.a.a.n;
import vpn.proxy.dino.free.R;
import vpnapp.client.core.data.AppStore;
import vpnapp.client.core.main.billing.BillingListener;
import vpnapp.client.core.main.billing.BillingManager;
import vpnapp.client.core.net.ApiCallback;
import vpnapp.client.core.net.ApiClient;
import vpnapp.client.core.net.ApiRequest;

public class ProductActivity extends Activity implements AdapterView.OnItemClickListener, BillingListener, ApiCallback {

    public BillingManager billingManager;
    private String[] products;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array order fixes the list positions, so onItemClick can index products directly
        // with the tapped position.
        products = getResources().getStringArray(R.array.product_ids);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, products));
        listView.setOnItemClickListener(this);
        setContentView(listView);
        billingManager = new BillingManager(this, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        billingManager.purchase(products[position]);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<n> purchases) {
        // A nonzero response code or a null list is treated as unpaid, and no request is sent.
        if (responseCode != 0 || purchases == null) {
            Toast.makeText(this, R.string.purchase_unpaid, Toast.LENGTH_LONG).show();
            return;
        }
        // Read once before the loop; AppStore.getUser() returns null when no user is stored or the
        // stored JSON cannot be parsed.
        UserVo userVo = AppStore.getInstance(this).getUser();
        // One request is sent per purchase, and each reply reaches this activity's callbacks
        // separately. The results of the purchase's accessors are sent as token, productId and
        // orderId.
        for (n purchase : purchases) {
            ApiRequest request = new ApiRequest();
            request.host = AppStore.getInstance(this).getApiHost();
            request.path = "/api/payment/applyGooglePayment.json";
            request.addParam("username", userVo.getUsername());
            request.addParam("password", userVo.getPassword());
            request.addParam("signInUsername", userVo.getSignInUsername());
            request.addParam("signInPassword", userVo.getSignInPassword());
            request.addParam("token", purchase.b());
            request.addParam("productId", purchase.c());
            request.addParam("orderId", purchase.a());
            ApiClient.send(request, this);
        }
    }

    @Override
    public void onPurchaseHistory(int responseCode, List<n> purchases) {
    }

    @Override
    public void onSuccess(JSONObject reply) {
        try {
            AppStore.getInstance(this).setUser(UserVo.fromJson(reply.getJSONObject("user")));
        } catch (JSONException e) {
            // A reply without a user object is reported the same way as a request error, so the
            // screen stays open.
            onError(e.toString());
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, getString(R.string.payment_fail, message), Toast.LENGTH_LONG).show();
    }
}
