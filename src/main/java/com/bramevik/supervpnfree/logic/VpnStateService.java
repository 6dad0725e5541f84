/*
 * Holds the VPN connection state that the UI and CharonVpnService share, and notifies registered
 * listeners when it changes. Clients bind to it and get the instance through LocalBinder.
 * connect() and disconnect() set a transitional state and send start intents to CharonVpnService,
 * which later calls setState with the outcome. Listener callbacks are posted to the main looper
 * whatever thread calls setState. Starting the service with INIT_SHOW_NOTIFY posts an ongoing
 * notification.
 */
package com.bramevik.supervpnfree.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bramevik.supervpnfree.model.UserVo;

import java.util.ArrayList;
import java.util.List;

import vpn.proxy.dino.free.R;
import vpnapp.client.core.data.LocationItem;

public class VpnStateService extends Service {

    public static final String INIT_SHOW_NOTIFY = "INIT_SHOW_NOTIFY";

    public enum State {
        DISABLED, CONNECTING, CONNECTED, DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR, GENERIC_ERROR, VIP_EXPIRED, PURCHASE_REQUIRED
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final List<VpnStateListener> listeners = new ArrayList<VpnStateListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new LocalBinder();
    private State state = State.DISABLED;
    private ErrorState errorState = ErrorState.NO_ERROR;
    private boolean smartRoute;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra(INIT_SHOW_NOTIFY, false)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // Android O and later require a notification channel before notifying; creating the
            // channel again with the same id does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("vpn", getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(this, "vpn");
            } else {
                builder = new Notification.Builder(this);
            }
            // The fixed id 1 means repeated starts replace the same notification rather than
            // adding more.
            manager.notify(1, builder.setSmallIcon(android.R.drawable.ic_lock_lock)
                    .setContentTitle(getString(R.string.app_name)).setOngoing(true).build());
        }
        return START_NOT_STICKY;
    }

    public void registerListener(VpnStateListener listener) {
        // Duplicates are ignored, so a listener is notified only once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    public void clearErrorState() {
        errorState = ErrorState.NO_ERROR;
    }

    public boolean isUsingSmartRoute() {
        return smartRoute;
    }

    public void connect(LocationItem location, UserVo user) {
        setState(State.CONNECTING, ErrorState.NO_ERROR, false);
        startService(new Intent(this, CharonVpnService.class).putExtra("location", location).putExtra("user", user));
    }

    public void disconnect() {
        // Acts only from CONNECTING or CONNECTED. Passing a null error keeps the current error
        // state, and the current smartRoute flag is carried over.
        if (state == State.CONNECTING || state == State.CONNECTED) {
            setState(State.DISCONNECTING, null, smartRoute);
            startService(new Intent(this, CharonVpnService.class).setAction(CharonVpnService.DISCONNECT_ACTION));
        }
    }

    /**
     * State and smartRoute always change, the error state only when the error is non-null.
     * Listeners get no arguments and read the getters instead. Because they run later on the main
     * looper, they see whatever state is current at that moment.
     */
    void setState(State state, ErrorState error, boolean smartRoute) {
        this.state = state;
        if (error != null) {
            errorState = error;
        }
        this.smartRoute = smartRoute;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so a listener may register or unregister during its
                // callback without a ConcurrentModificationException.
                for (VpnStateListener listener : new ArrayList<VpnStateListener>(listeners)) {
                    listener.stateChanged();
                }
            }
        });
    }
}
