/*
 * Runs the VPN tunnel. It builds a TUN interface, hands it to Charon.initiate with the chosen
 * location and the user's credentials, and reports the outcome to VpnStateService. The service
 * binds to VpnStateService in onCreate; because that binding completes asynchronously, report()
 * keeps the latest update in pendingReport until onServiceConnected delivers it. Start intents
 * choose between disconnecting, a fake mode that reports connected without building a tunnel, and
 * a real connect. The tunnel descriptor is owned here and is closed on disconnect, on failure,
 * before a reconnect and in onDestroy.
 */
package com.bramevik.supervpnfree.logic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.bramevik.supervpnfree.model.UserVo;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.Date;

import vpnapp.client.core.data.AppStore;
import vpnapp.client.core.data.LocationItem;
import vpnapp.client.core.util.AppInfoUtils;
import vpnapp.client.core.util.TimeUtils;

public class CharonVpnService extends VpnService {

    public static final String DISCONNECT_ACTION = "vpn.proxy.dino.free.DISCONNECT";

    private VpnStateService stateService;
    private Runnable pendingReport;
    private ParcelFileDescriptor tunnel;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            stateService = ((VpnStateService.LocalBinder) service).getService();
            if (pendingReport != null) {
                pendingReport.run();
                pendingReport = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stateService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, VpnStateService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        closeTunnel();
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or the KEY_START_ONLY extra only starts the service, and with it the
        // binding made in onCreate, without taking any action.
        if (intent == null || intent.getBooleanExtra("KEY_START_ONLY", false)) {
            return START_NOT_STICKY;
        }
        if (DISCONNECT_ACTION.equals(intent.getAction())) {
            closeTunnel();
            report(VpnStateService.State.DISABLED, null, false);
        } else if (intent.getBooleanExtra("KEY_FAKE_MODE", false)) {
            report(VpnStateService.State.CONNECTED, null, false);
        } else {
            connect((LocationItem) intent.getSerializableExtra("location"), (UserVo) intent.getSerializableExtra("user"));
        }
        return START_NOT_STICKY;
    }

    private void connect(LocationItem location, UserVo user) {
        // Expired paid plans are refused before the tunnel is touched: a nonzero vipType with an
        // expiry earlier than now (for example expiry 1000 against a current time of 2000) reports
        // VIP_EXPIRED. After that, free users (vipType 0) are refused locations marked VIP-only.
        if (user.getVipType() != 0 && user.getVipExpireTime() < TimeUtils.currentTime()) {
            report(VpnStateService.State.DISABLED, VpnStateService.ErrorState.VIP_EXPIRED, false);
            return;
        }
        if (user.getVipType() == 0 && location.isVipOnly()) {
            report(VpnStateService.State.DISABLED, VpnStateService.ErrorState.PURCHASE_REQUIRED, false);
            return;
        }
        // The smart-route setting is read before connecting and is passed on only in the
        // successful report.
        boolean smartRoute = AppStore.getInstance(this).isSmartRouteEnabled();
        // Any previous tunnel is closed first, so at most one descriptor is held.
        closeTunnel();
        try {
            tunnel = new Builder().setSession(location.name).addAddress(InetAddress.getByName("10.8.0.2"), 32)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0).establish();
        } catch (Exception e) {
            tunnel = null;
        }
        // A null result from Charon.initiate is treated as success and any string as an error
        // message. A missing tunnel gets its own message, so both failures share the error path
        // below.
        String error = tunnel == null ? "failed to build TUN device"
                : Charon.initiate(location.detail, user.getUsername(), user.getPassword(), tunnel);
        if (error != null) {
            logError(error);
            closeTunnel();
            report(VpnStateService.State.DISABLED, VpnStateService.ErrorState.GENERIC_ERROR, false);
        } else {
            report(VpnStateService.State.CONNECTED, VpnStateService.ErrorState.NO_ERROR, smartRoute);
        }
    }

    private void report(final VpnStateService.State state, final VpnStateService.ErrorState error,
                        final boolean smartRoute) {
        // If several reports arrive before the binding completes, only the most recent is kept;
        // earlier ones are overwritten.
        pendingReport = new Runnable() {
            @Override
            public void run() {
                stateService.setState(state, error, smartRoute);
            }
        };
        if (stateService != null) {
            pendingReport.run();
            pendingReport = null;
        }
    }

    private void closeTunnel() {
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tunnel = null;
        }
    }

    private void logError(String message) {
        // Appends one timestamped line to the log file in app-private storage. Write failures are
        // printed and otherwise ignored.
        try (FileWriter writer = new FileWriter(new File(getFilesDir(), AppInfoUtils.LOG_FILE), true)) {
            writer.write(new Date() + " ERROR " + message + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
