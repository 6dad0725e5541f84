/*
 * Runs the main screen of a VPN client. onCreate sends a device with no stored user to
 * AutoRegisterActivity. Otherwise it wires up the drawer, account header, location list, ads,
 * launch prompts and a battery dialog, starts and binds VpnStateService, and posts the splash
 * runnable; showCheckingLayout later hides the splash, and finishChecking ends with either the
 * connect layout or a continue prompt. Connection state comes back through the registered state
 * listener into updateVpnState, which swaps the connect button's face and click listener. Server
 * work goes through ApiClient with callback objects, and helper classes reach this activity's
 * state through its public fields and static accessors.
 */
package com.bramevik.supervpnfree.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.a.n;
import b.b.a.c_2;

import vpnapp.client.core.data.AppStore;
import vpnapp.client.core.data.LocationItem;
import vpnapp.client.core.data.VersionInfo;
import vpnapp.client.core.main.BaseActivity;
import vpnapp.client.core.main.BatterySaveGoListener;
import vpnapp.client.core.main.BatterySaveSkipListener;
import vpnapp.client.core.main.BuyCancelListener;
import vpnapp.client.core.main.BuyListener;
import vpnapp.client.core.main.CheckingContinueClickListener;
import vpnapp.client.core.main.CheckingRunnable;
import vpnapp.client.core.main.CheckingShowRunnable;
import vpnapp.client.core.main.ConnectClickListener;
import vpnapp.client.core.main.DisconnectClickListener;
import vpnapp.client.core.main.DrawerItemClickListener;
import vpnapp.client.core.main.FakeConnectRunnable;
import vpnapp.client.core.main.GooglePaymentCallback;
import vpnapp.client.core.main.GoogleSignInCallback;
import vpnapp.client.core.main.LocationListCallback;
import vpnapp.client.core.main.MainBillingListener;
import vpnapp.client.core.main.MainDrawerToggle;
import vpnapp.client.core.main.MainVpnStateListener;
import vpnapp.client.core.main.PurchaseClickListener;
import vpnapp.client.core.main.RateCancelListener;
import vpnapp.client.core.main.RateListener;
import vpnapp.client.core.main.RecoverClickListener;
import vpnapp.client.core.main.RecoverPaymentCallback;
import vpnapp.client.core.main.RetryClickListener;
import vpnapp.client.core.main.SelectLocationClickListener;
import vpnapp.client.core.main.ShareCancelListener;
import vpnapp.client.core.main.ShareListener;
import vpnapp.client.core.main.SignInClickListener;
import vpnapp.client.core.main.SignOutClickListener;
import vpnapp.client.core.main.SignOutCompleteListener;
import vpnapp.client.core.main.SmartRouteCancelListener;
import vpnapp.client.core.main.SmartRouteClickListener;
import vpnapp.client.core.main.SmartRouteSetListener;
import vpnapp.client.core.main.SplashRunnable;
import vpnapp.client.core.main.StartVpnRunnable;
import vpnapp.client.core.main.VendorAlertSkipListener;
import vpnapp.client.core.main.VendorSettingsListener;
import vpnapp.client.core.main.VipTimerRunnable;
import vpnapp.client.core.main.VpnServiceConnection;
import vpnapp.client.core.main.ads.InterstitialAdLoader;
import vpnapp.client.core.main.ads.NativeAdLoader;
import vpnapp.client.core.main.billing.BillingListener;
import vpnapp.client.core.main.billing.BillingManager;
import vpnapp.client.core.main.billing.PurchaseHistoryListener;
import vpnapp.client.core.main.drawer.DrawerAdapter;
import vpnapp.client.core.main.drawer.DrawerMenuListener;
import vpnapp.client.core.net.ApiClient;
import vpnapp.client.core.net.ApiRequest;
import vpnapp.client.core.util.AppInfoUtils;
import vpnapp.client.core.util.DeviceUtils;
import vpnapp.client.core.util.FlagUtils;
import vpnapp.client.core.util.TimeUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.bramevik.supervpnfree.activity.ui.BtnConnectSuper;
import com.bramevik.supervpnfree.logic.CharonVpnService;
import com.bramevik.supervpnfree.logic.VpnStateService;
import com.bramevik.supervpnfree.model.UserVo;

import vpn.proxy.dino.free.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The activity also acts as the drawer adapter's DrawerMenuListener, so drawer share and rate
 * entries reopen the same dialogs the launch counter shows. Fields are public and paired with
 * static accessors because the separate listener and runnable classes take a MainActivity and work
 * on it directly.
 */
public class MainActivity extends BaseActivity implements DrawerMenuListener {

    public View checkingLayout;
    public View checkingContinueLayout;
    public Button checkingContinueButton;
    public MainDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public DrawerAdapter drawerAdapter;
    public ImageView headerIcon;
    public TextView headerRecoverText;

    public ImageView flagImage;
    public BtnConnectSuper connectButton;
    public LinearLayout selectLocationLayout;
    public TextView countryText;
    public TextView statusText;
    public View smartRouteWrapper;
    public TextView smartRouteText;

    public Button purchaseButton;
    public View splashLayout;

    // login views
    public GoogleSignInClient googleSignInClient;
    public SignInButton signInButton;
    public TextView signOutText;
    public View headerLoginWrapper;
    public View headerLogoutWrapper;
    public TextView headerUsernameText;
    public TextView headerVipStatusText;
    public TextView headerVipTimeText;
    /**
     * Becomes true when finishChecking shows the continue prompt. While it is true, later checking
     * passes go straight to the connect layout. onCreate resets it, so each new activity instance
     * shows the prompt again to non-type-1 users.
     */
    public boolean loginPromptShown = false;

    public TextView vipStatusText;
    public TextView vipTimerText;

    public View connectWrapper;

    public LinearLayout loadingWrapper;
    public LinearLayout mainWrapper;
    public LinearLayout retryWrapper;

    /**
     * Bound and unbound through the application context, so both calls use the same context.
     * onDestroy skips the unbind while vpnService is still null.
     */
    public final ServiceConnection vpnServiceConnection = new VpnServiceConnection(this);
    public VpnStateService.VpnStateListener vpnStateListener = new MainVpnStateListener(this);
    /**
     * All delayed work for this screen is posted to this one handler: splash, checking, VIP timer,
     * VPN start and fake connect. removeCallbacks on the shared runnable fields cancels pending
     * work.
     */
    public Handler handler = new Handler();
    public BillingListener billingListener = new MainBillingListener(this);

    public AppStore appStore;

    public TextView noticeText;
    public View noticeWrapper;

    // ads
    public NativeAdLoader nativeAdLoader;

    /**
     * Shared in-memory location list. It is filled from AppStore in onCreate and replaced in place
     * by mergeLocations. The synchronized wrapper makes each single call lock on the wrapper.
     */
    public List<LocationItem> locations = Collections.synchronizedList(new ArrayList<LocationItem>());

    /**
     * Delays in milliseconds that updateTimings picks from the VIP type; they are exposed through
     * getSplashTime and getCheckingTime.
     */
    public int splashTime = 0;
    public int checkingTime = 0;
    /**
     * Wall-clock millis stamped in onCreate just before the splash runnable is posted; exposed
     * through getLastCheckTime.
     */
    public long lastCheckTime = 0;

    public ViewGroup topAdWrapper;
    public ViewGroup adWrapper;
    public AdView topAdView;

    public InterstitialAdLoader interstitialAd;

    /**
     * Location id that startVpn resolves before posting StartVpnRunnable; it is null when no
     * location could be resolved.
     */
    public String selectedLocation;

    /**
     * True from onCreate until the end of the first onStart. This keeps that first onStart from
     * replaying the checking layout on top of the splash.
     */
    public boolean firstLaunch = false;

    public AlertDialog rateDialog;

    public AlertDialog shareDialog;

    public AlertDialog updateDialog;

    public AlertDialog smartRouteDialog;

    public AlertDialog purchaseDialog;

    public AlertDialog batterySaveDialog;

    public AlertDialog vendorBatteryDialog;

    public BillingManager billingHelper;

    public ProgressDialog loadingDialog;

    /**
     * Cleared at the start of onCreate and set at the very end of onDestroy; showLoading reads it
     * so no progress dialog is created for a destroyed activity.
     */
    public boolean destroyed;

    public int screenHeightDp;

    /**
     * Only the CONNECTED state paints the status text with the on color; connecting,
     * disconnecting, idle and error all use the off color.
     */
    public int statusOnColor;

    public int statusOffColor;

    /**
     * Millis when showCheckingLayout last ran, exposed through getLastCheckingShownTime.
     */
    public long lastCheckingShownTime = 0;

    public Runnable splashRunnable = new SplashRunnable(this);

    public Runnable checkingRunnable = new CheckingRunnable(this);

    /**
     * Millis when the last interstitial was shown. onStart compares it with now to decide whether
     * to replay the checking screen. It starts at 0, so the first comparison after the initial
     * start always passes.
     */
    public long lastAdShownTime = 0;

    /**
     * Holds the argument of the last startVipTimer call, which updateVipStatus feeds with the
     * user's VIP expire time; exposed through getConnectStartTime.
     */
    public long connectStartTime = 0;

    /**
     * TimeUtils.currentTime() taken when the VIP timer was last restarted; exposed through
     * getConnectElapsedBase.
     */
    public long connectElapsedBase = 0;

    public Runnable vipTimerRunnable = new VipTimerRunnable(this);

    public Animation connectAnimation;

    /**
     * Guards startConnectAnimation so repeated state updates don't restart the endlessly repeating
     * animation; stopConnectAnimation clears it.
     */
    public boolean connectAnimating = false;

    /**
     * Null until setVpnService stores it. onStart, onStop, onDestroy, stopVpn and the flag menu
     * item all check for null before using it.
     */
    public VpnStateService vpnService;

    /**
     * When true, checkUpdate returns at once; nothing in this class sets it.
     */
    public boolean updateCheckDisabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags are reset first because onStart, showLoading and finishChecking read them
        // later in the lifecycle.
        destroyed = false;
        firstLaunch = true;
        appStore = AppStore.getInstance(this);
        loginPromptShown = false;

        // Without a stored user nothing below can work. The device id is handed to
        // AutoRegisterActivity as I_USERNAME and this activity finishes; the return keeps the rest
        // of onCreate from running against an unset layout.
        UserVo userVo = appStore.getUser();
        if (userVo == null) {
            String id = DeviceUtils.getDeviceId(this);
            Intent intent = new Intent(this, AutoRegisterActivity.class);
            intent.putExtra("I_USERNAME", id);
            startActivity(intent);
            finish();
            return;
        } else {
            // Timings only need the user record, so they are set before any view exists.
            updateTimings(userVo);
        }
        setContentView(R.layout.main_activity);
        drawerLayout = findViewById(R.id.drawerLayout);

        splashLayout = findViewById(R.id.splashLayout);
        checkingLayout = findViewById(R.id.checkingLayout);
        checkingContinueLayout = findViewById(R.id.checkingContinueLayout);
        checkingContinueButton = findViewById(R.id.btnCheckingContinue);

        // The action bar stays hidden during the splash; showCheckingLayout and finishChecking
        // show it again.
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.hide();
        }

        Configuration config = getResources().getConfiguration();
        screenHeightDp = config.screenHeightDp;
        // One-time defaults. The flag is committed right after initDefaults so later launches skip
        // it, and commit writes synchronously before the rest of setup reads the store.
        if (!appStore.prefs.getBoolean("KEY_ALLOW_INIT1111", false)) {
            appStore.initDefaults();
            SharedPreferences.Editor ed = appStore.prefs.edit();
            ed.putBoolean("KEY_ALLOW_INIT1111", true);
            ed.commit();
        }

        // animation
        connectAnimation = AnimationUtils.loadAnimation(this, R.anim.connect_loading);
        // The animation repeats without end, so it runs until stopConnectAnimation clears it from
        // the button.
        connectAnimation.setRepeatCount(Animation.INFINITE);
        statusOnColor = getResources().getColor(R.color.main_status_on);
        statusOffColor = getResources().getColor(R.color.main_status_off);

        // left drawer
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, R.string.app_name,
                R.string.app_name);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        // The toggle both follows drawer open and close events and gets the first look at action
        // bar item taps in onOptionsItemSelected.
        drawerLayout.setDrawerListener(drawerToggle);

        drawerList = findViewById(R.id.left_drawer);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The header is inflated without a parent and added with addHeaderView before setAdapter,
        // the order ListView needs on older platform versions.
        View header = layoutInflater.inflate(R.layout.drawer_header, null);

        headerIcon = header.findViewById(R.id.header_icon2);
        headerRecoverText = header.findViewById(R.id.headerRecoverTxt);
        headerRecoverText.setVisibility(View.VISIBLE);
        headerRecoverText.setOnClickListener(new RecoverClickListener(this));

        drawerList.addHeaderView(header);

        drawerAdapter = new DrawerAdapter(this);
        // Pointing the adapter's listener at this activity lets it call onShareSelected and
        // onRateSelected.
        drawerAdapter.listener = this;
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        signInButton = findViewById(R.id.signInBtn);
        signInButton.setOnClickListener(new SignInClickListener(this));

        signOutText = findViewById(R.id.signOutTxt);
        signOutText.setOnClickListener(new SignOutClickListener(this));

        headerLoginWrapper = findViewById(R.id.header_login_wrapper);
        headerLogoutWrapper = findViewById(R.id.header_logout_wrapper);

        headerUsernameText = findViewById(R.id.headerUsernameTxt);
        headerVipStatusText = findViewById(R.id.headerVipStatusTxt);
        headerVipTimeText = findViewById(R.id.headerVipTimeTxt);

        // The ID token requested here against the server client id is what signInWithGoogle later
        // posts to the API as idToken.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Header and locations are filled from stored data first, so the screen has content before
        // the network refresh in loadLocations answers.
        updateAccountHeader(appStore.getUser());
        mergeLocations(appStore.getLocations());

        loadingWrapper = findViewById(R.id.loading_wrapper);
        mainWrapper = findViewById(R.id.main_wrapper);
        retryWrapper  = findViewById(R.id.retry_wrapper);

        connectWrapper = findViewById(R.id.connectWrapper);

        flagImage = findViewById(R.id.imgActionFlag);
        countryText = findViewById(R.id.textCountry);
        statusText = findViewById(R.id.textStatus);
        smartRouteText = findViewById(R.id.smartRouteStatus);
        vipStatusText = findViewById(R.id.vipStatusTxt);
        vipTimerText = findViewById(R.id.vipTimerTxt);

        connectButton = findViewById(R.id.btnConnectCommon);

        selectLocationLayout = findViewById(R.id.selectLocation);
        selectLocationLayout.setOnClickListener(new SelectLocationClickListener(this));
        selectLocationLayout.setVisibility(1);
        purchaseButton = findViewById(R.id.btnPurchase);
        purchaseButton.setOnClickListener(new PurchaseClickListener(this));
        noticeText = findViewById(R.id.txtNotice);
        noticeWrapper = findViewById(R.id.txtNoticeWrapper);

        appStore.refreshSettings();

        smartRouteWrapper = findViewById(R.id.smartRouteWrapper);
        smartRouteWrapper.setOnClickListener(new SmartRouteClickListener(this));

        // count app launches
        int runCount = appStore.prefs.getInt("KEY_RUN_COUNT", 0) + 1;
        // The run count is committed before any dialog is chosen, so each launch counts even if
        // the user ignores the prompt. Only runs 5, 10, ... 60 qualify; from run 61 on, no prompt
        // comes from here.
        SharedPreferences.Editor runEditor = appStore.prefs.edit();
        runEditor.putInt("KEY_RUN_COUNT", runCount);
        runEditor.commit();
        // every fifth launch, up to the 60th, ask for a rating, smart routing or a share
        if (runCount <= 60 && (runCount % 5) == 0) {
            // At most one prompt per qualifying run. Rating comes first while KEY_RATED is false.
            // Next comes the smart-route offer on API 21+ while smart routing is off. Last comes
            // sharing while KEY_SHARED is false. Example: run 10, already rated, smart route
            // already on, so the share dialog appears.
            boolean handled = false;
            if (!appStore.prefs.getBoolean("KEY_RATED", false)) {
                showRateDialog();
                handled = true;
            }

            if (!handled) {
                // Smart Routing
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    if (!appStore.isSmartRouteEnabled()) {
                        // A stored dialog that is no longer showing is dismissed and dropped
                        // before a new one is built. A showing one is left alone, yet handled
                        // still becomes true, so the share prompt is skipped either way.
                        if (smartRouteDialog == null || !smartRouteDialog.isShowing()) {
                            if (smartRouteDialog != null) {
                                smartRouteDialog.dismiss();
                                smartRouteDialog = null;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.smart_route)
                                    .setMessage(R.string.smart_route_message);
                            builder.setPositiveButton(R.string.smart_route_set, new SmartRouteSetListener(this));
                            builder.setNegativeButton(R.string.cancel, new SmartRouteCancelListener(this));
                            smartRouteDialog = builder.show();
                        }
                        handled = true;
                    }
                }
            }

            if (!handled) {
                if (!appStore.prefs.getBoolean("KEY_SHARED", false)) {
                    showShareDialog();
                }
            }
        }

        topAdWrapper = findViewById(R.id.top_ad_wrapper);
        adWrapper = findViewById(R.id.ad_wrapper);

        UserVo userVo2 = appStore.getUser();
        // top ads
        if (appStore.prefs.getBoolean("KEY_TOP_AD", true)) {
            // The banner is added only for VIP type 0 and while KEY_TOP_AD, default true, is on;
            // otherwise topAdView stays null and onDestroy skips it.
            if (userVo2.getVipType() == 0) {
                topAdView = new AdView(this, getResources().getString(R.string.facebook_top_1),
                        AdSize.BANNER_HEIGHT_50);
                topAdWrapper.addView(topAdView);
                topAdView.loadAd();
            }
        }

        // native ad
        nativeAdLoader = new NativeAdLoader(this, adWrapper);
        // The loader is created for every user so onDestroy can clear its view list. It is only
        // asked to load for VIP type 0 with KEY_NATIVE_AD on.
        UserVo user = appStore.getUser();
        if (appStore.prefs.getBoolean("KEY_NATIVE_AD", true) && user.getVipType() == 0) {
            nativeAdLoader.load();
        }

        loadInterstitialAd();

        // The full loading panel is shown only when no current location is stored yet; otherwise
        // the main panel stays visible while the list refreshes.
        loadLocations(appStore.getCurrentLocation() == null);

        updateTitle();

        // updateTitle has already run checkNewVersion once, and checkUpdate runs it again before
        // deciding anything.
        checkUpdate();

        // battery alert
        final String brand = DeviceUtils.getManufacturer().toLowerCase();
        // The lowercased manufacturer string is matched by substring against five names. A match
        // gets a dialog pointing at that maker's own startup or power screen; any other device
        // gets the generic battery-optimization dialog in the else branch.
        final boolean vendor;
        if (brand.contains("huawei")
            || brand.contains("xiaomi")
            || brand.contains("vivo")
            || brand.contains("oppo")
            || brand.contains("samsung")) {
            vendor = true;
        } else {
            vendor = false;
        }

        if (vendor) {
            if (vendorBatteryDialog != null) {
                vendorBatteryDialog.dismiss();
                vendorBatteryDialog = null;
            }
            // A stored skip flag suppresses this dialog on later launches. The check box below
            // carries VendorAlertSkipListener.
            boolean skip = appStore.prefs.getBoolean("KEY_HUA_WEI_ALERT_SKIP", false);
            if (!skip) {
                String pkgName = null;
                String classPath = null;
                int message = R.string.battery_save_msg;
                // vendor specific auto start / power management screens
                if (brand.contains("huawei")) {
                    // The first maker's startup screen lives in a different class before and after
                    // API 26, so SDK_INT picks the class name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        pkgName = "com.huawei.systemmanager";
                        classPath = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";
                    } else {
                        pkgName = "com.huawei.systemmanager";
                        classPath = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
                    }
                    message = R.string.hua_wei_alert_msg;
                } else if (brand.contains("xiaomi")) {
                    pkgName = "com.miui.powerkeeper";
                    classPath = "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity";
                    message = R.string.xiaomi_alert_msg;
                } else if (brand.contains("vivo")) {
                    pkgName = "com.iqoo.secure";
                    classPath = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
                    message = R.string.vivo_alert_msg;
                } else if (brand.contains("oppo")) {
                    pkgName = "com.coloros.oppoguardelf";
                    classPath = "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity";
                    message = R.string.oppo_alert_msg;
                } else if (brand.contains("samsung")) {
                    pkgName = "com.samsung.android.sm_cn";
                    classPath = "com.samsung.android.sm.ui.ram.AutoRunActivity";
                    message = R.string.samsung_alert_msg;
                }

                // pkgName can only stay null if no branch matched. Here that cannot happen,
                // because vendor is true only for the same five names, so the generic settings
                // action is just a fallback.
                Intent intent = new Intent();
                if (pkgName != null) {
                    intent.setClassName(pkgName, classPath);
                } else {
                    intent.setAction(Settings.ACTION_SETTINGS);
                }

                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(R.string.battery_alert_dont_show_again);
                checkBox.setLeft(20);
                checkBox.setOnCheckedChangeListener(new VendorAlertSkipListener(this));

                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setPadding(50, 50, 0, 0);
                relativeLayout.addView(checkBox);

                // The dialog can't be cancelled and has only a positive button, so the user leaves
                // it through VendorSettingsListener with the prepared Intent. String.format fills
                // the chosen message with the app name.
                vendorBatteryDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.hua_wei_alert_title)
                        .setMessage(String.format(getString(message), getString(R.string.app_name)))
                        .setView(relativeLayout)
                        .setPositiveButton(R.string.hua_wei_go_set, new VendorSettingsListener(this, intent))
                        .setCancelable(false)
                        .show();
            }

        } else {
            boolean whiteListed;
            // isIgnoringBatteryOptimizations exists only from API 23. On older versions, or if the
            // call throws, the app counts as not exempt and the dialog is offered.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    whiteListed = manager.isIgnoringBatteryOptimizations(getPackageName());
                } else {
                    whiteListed = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                whiteListed = false;
            }

            // Shown unless the app is exempt or the skip flag is set. A previous instance is
            // dismissed first, so the field never holds two dialogs.
            if (!whiteListed && !appStore.prefs.getBoolean("KEY_BATTERY_SAVE_SKIP", false)) {
                if (batterySaveDialog != null) {
                    batterySaveDialog.dismiss();
                    batterySaveDialog = null;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.battery_save_title);
                builder.setMessage(R.string.battery_save_msg);

                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(R.string.battery_save_dont_show_again);
                checkBox.setLeft(20);
                checkBox.setOnCheckedChangeListener(new BatterySaveSkipListener(this));

                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setPadding(50, 50, 0, 0);
                relativeLayout.addView(checkBox);

                builder.setView(relativeLayout);

                builder.setPositiveButton(R.string.battery_save_go, new BatterySaveGoListener(this));

                builder.setCancelable(false);
                batterySaveDialog = builder.show();
            }
        }

        // start vpn service
        Context context = getApplicationContext();
        // The service is started and bound through the application context rather than the
        // activity. INIT_SHOW_NOTIFY rides only on the start Intent, not on the bind Intent.
        Intent intent = new Intent(context, VpnStateService.class);
        intent.putExtra(VpnStateService.INIT_SHOW_NOTIFY, true);
        context.startService(intent);
        context.bindService(new Intent(context, VpnStateService.class), vpnServiceConnection, BIND_AUTO_CREATE);

        appStore.refreshSettings();

        // The timestamp is taken right before the splash runnable is queued to run 150 ms later.
        lastCheckTime = Calendar.getInstance().getTimeInMillis();
        handler.postDelayed(splashRunnable, 150);

        // Billing is set up last, after the service bind has been requested.
        billingHelper = new BillingManager(this, billingListener);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // update flag icon
        MenuItem menuItem = menu.findItem(R.id.menu_flag);
        // Every location is scanned without a break, so if two items share the id, the later one's
        // country code wins. With no match, or no location at all, the empty code goes to
        // FlagUtils.
        if (menuItem != null) {
            String location = getSelectedLocation();
            String countryCode = "";
            if (location != null) {
                for (LocationItem item : locations) {
                    if (item.id.equals(location)) {
                        countryCode = item.countryCode;
                    }
                }
            }
            menuItem.setIcon(FlagUtils.getFlagIcon(countryCode));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Ads and every dialog are released before super.onDestroy, so no window stays attached to
        // the finishing activity. The dialog fields are nulled so stale references aren't reused.
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (nativeAdLoader != null) {
            for (UnifiedNativeAdView adView : nativeAdLoader.adViews) {
                adView.destroy();
            }
            nativeAdLoader.adViews.clear();
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }

        if (rateDialog != null) {
            rateDialog.dismiss();
            rateDialog = null;
        }

        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        if (smartRouteDialog != null) {
            smartRouteDialog.dismiss();
            smartRouteDialog = null;
        }

        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
            purchaseDialog = null;
        }

        if (vendorBatteryDialog != null) {
            vendorBatteryDialog.dismiss();
            vendorBatteryDialog = null;
        }

        if (batterySaveDialog != null) {
            batterySaveDialog.dismiss();
            batterySaveDialog = null;
        }

        hideLoading();

        super.onDestroy();

        // Unbinds only once the connection has delivered the service. Unbinding a connection that
        // was never bound throws IllegalArgumentException, as after the early return in onCreate.
        if (vpnService != null) {
            getApplicationContext().unbindService(vpnServiceConnection);
        }

        destroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The VIP countdown stops while the activity is paused; onResume restarts it through
        // updateVipStatus for VIP users.
        handler.removeCallbacks(vipTimerRunnable);
    }

    /**
     * Code 0 gets the no-purchase text; any other code gets the billing-unavailable text.
     */
    public final void onPurchaseError(int error) {
        Toast.makeText(this, error == 0 ? R.string.no_purchase_found : R.string.billing_unavailable,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Compares the installed versionCode with the stored VersionInfo. A missing VersionInfo counts
     * as 0, so it then never reports an update. The drawer's hasNewVersion flag is rewritten
     * either way, and any exception leaves it untouched and returns false. Example: installed 12,
     * stored 13 gives true.
     */
    public final boolean checkNewVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int localVersionCode = packageInfo.versionCode;
            int availableVersionCode = 0;
            VersionInfo versionInfo = appStore.getVersionInfo();
            if (versionInfo != null) {
                availableVersionCode = versionInfo.versionCode;
            }
            if (availableVersionCode > localVersionCode) {
                drawerAdapter.hasNewVersion = true;
                drawerAdapter.notifyDataSetChanged();
                return true;
            } else {
                drawerAdapter.hasNewVersion = false;
                drawerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With an update available, a bold colored span covers the whole app name, from 0 to its
     * length; otherwise the plain name is set. A missing action bar skips the title but still runs
     * the version check.
     */
    public final void updateTitle() {
        boolean update = checkNewVersion();
        appStore.getUser();
        ActionBar ab = getActionBar();
        if (ab != null) {
            CharSequence title = null;
            if (update) {
                // highlight the title when a newer version is available
                ab.setTitle(getString(R.string.app_name));
                SpannableString spannableString = new SpannableString(getString(R.string.app_name));
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_new_version_indicator)),
                        0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                title = spannableString;
            } else {
                title = getString(R.string.app_name);
            }

            ab.setTitle(title);
        }
    }

    /**
     * Returns early when disabled or when no newer version exists. Otherwise it clears any old
     * update dialog.
     */
    public final void checkUpdate() {
        if (updateCheckDisabled) {
            return;
        }
        if (!checkNewVersion()) {
            return;
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        appStore.getVersionInfo();
    }

    /**
     * A loader that is loading or already loaded is kept. Otherwise a fresh one replaces it and is
     * loaded only for VIP type 0 with KEY_FULL_AD on. Since onCreate calls this, interstitialAd is
     * set from then on, which startVpn and stopVpn rely on when they read loaded.
     */
    public final void loadInterstitialAd() {
        if (interstitialAd != null) {
            if (interstitialAd.loading || interstitialAd.loaded) {
                return;
            }
        }

        UserVo userVo = appStore.getUser();
        interstitialAd = new InterstitialAdLoader(this);
        if (appStore.prefs.getBoolean("KEY_FULL_AD", true) && userVo.getVipType() == 0) {
            interstitialAd.load();
        }
    }

    /**
     * Removing the click listener keeps taps from starting a second connect; updateVpnState
     * installs a new listener once the state changes.
     */
    public final void showConnectingState() {
        statusText.setText(R.string.vpn_connecting);
        statusText.setTextColor(statusOffColor);
        connectButton.showConnecting();
        startConnectAnimation();
        connectButton.setOnClickListener(null);
    }

    /**
     * lastAdShownTime is stamped before the ad shows; onStart uses it to space out checking
     * passes. VIP users never get the ad even if one is loaded.
     */
    public final void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.loaded && appStore.getUser().getVipType() == 0) {
            lastAdShownTime = Calendar.getInstance().getTimeInMillis();
            interstitialAd.show();
        }
    }

    /**
     * The resolved id is only checked for null. The match is on the stored location name, and the
     * first item with that name sets the label and flag. With no name stored, equals(null) is
     * false for every item, so nothing changes.
     */
    public final void updateCurrentLocation() {
        String location = getSelectedLocation();
        if (location == null) {
            return;
        }
        String currentLocationName = appStore.prefs.getString("KEY_CURRENT_LOCATION_NAME", null);
        for (LocationItem item : locations) {
            if (item.name.equals(currentLocationName)) {
                countryText.setText(item.name);
                flagImage.setImageDrawable(FlagUtils.getFlagDrawable(item.countryCode));
                break;
            }
        }
    }

    /**
     * Free users (type 0) read KEY_SPLASH_TIME and KEY_CHECKING_TIME, with 3500 and 2000 ms as
     * defaults and as replacements for zero or negative values. Every other type gets 1500 and 10
     * ms. Example: a stored splash time of -1 becomes 3500.
     */
    public final void updateTimings(UserVo userVo) {
        if (userVo.getVipType() == 0) {
            splashTime = appStore.prefs.getInt("KEY_SPLASH_TIME", 3500);
            if (splashTime <= 0) {
                splashTime = 3500;
            }
        } else {
            splashTime = 1500;
        }

        if (userVo.getVipType() == 0) {
            checkingTime = appStore.prefs.getInt("KEY_CHECKING_TIME", 2000);
            if (checkingTime <= 0) {
                checkingTime = 2000;
            }
        } else {
            checkingTime = 10;
        }
    }

    /**
     * The stored id wins if the list holds an equal item. contains compares a probe item carrying
     * only that id, so the match rests on LocationItem's equals. Otherwise the first entry is
     * used, and an empty list gives null, which startVpn rejects with a toast.
     */
    public final String getSelectedLocation() {
        String location = appStore.getCurrentLocation();
        LocationItem item = new LocationItem();
        item.id = location;
        if (locations.contains(item)) {
            return location;
        }
        // fall back to the first known location
        if (locations.size() > 0) {
            item = locations.get(0);
            location = item.id;
        } else {
            location = null;
        }
        return location;
    }

    public final Activity getActivity() {
        return this;
    }

    /**
     * A signed-in user sees the logout wrapper and the stored photo in the header icon. VIP type 0
     * shows the free text and hides the expiry. Type 2 shows the trial text, and any other type
     * the VIP text, both with the expiry text. A null or signed-out user gets the login wrapper.
     */
    public final void updateAccountHeader(UserVo userVo) {
        if (userVo != null && userVo.isSignedIn()) {
            headerLoginWrapper.setVisibility(View.GONE);
            headerLogoutWrapper.setVisibility(View.VISIBLE);
            String userPhotoUrl = appStore.prefs.getString("KEY_USER_PHOTO", null);
            if (!TextUtils.isEmpty(userPhotoUrl)) {
                if (headerIcon != null) {
                    c_2.c(this).a(this).a(userPhotoUrl).a(headerIcon);
                }
            }

            if (userVo.getVipType() == 0) {
                headerUsernameText.setText(userVo.getDisplayName());
                headerVipStatusText.setText(R.string.vip_status_free);
                headerVipTimeText.setVisibility(View.GONE);
            } else if (userVo.getVipType() == 2) {
                headerUsernameText.setText(userVo.getDisplayName());
                headerVipStatusText.setText(R.string.vip_status_vip_trial);
                headerVipTimeText.setVisibility(View.VISIBLE);
                headerVipTimeText.setText(userVo.getVipExpireText());
            } else {
                headerUsernameText.setText(userVo.getDisplayName());
                headerVipStatusText.setText(R.string.vip_status_vip);
                headerVipTimeText.setVisibility(View.VISIBLE);
                headerVipTimeText.setText(userVo.getVipExpireText());
            }
        } else {
            headerLoginWrapper.setVisibility(View.VISIBLE);
            headerLogoutWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the smart-route label first, then the status text, button face, animation and listener
     * for the service state. A non-NO_ERROR error state then overrides all of that: it disconnects
     * and turns the button into a retry. vpnService is read here without a check, so callers must
     * run this only after the service is stored, as onStart does.
     */
    public final void updateVpnState() {
        if (appStore.isSmartRouteEnabled()) {
            smartRouteText.setText(R.string.smart_route_on);
            smartRouteText.setTextColor(getResources().getColor(R.color.main_smart_proxy_on));
        } else {
            smartRouteText.setText(R.string.smart_route_off);
            smartRouteText.setTextColor(getResources().getColor(R.color.main_smart_proxy_off));
        }
        VpnStateService.State state = vpnService.getState();
        VpnStateService.ErrorState error = vpnService.getErrorState();
        switch (state) {
            // Disconnecting and connecting both remove the click listener, so the button ignores
            // taps until a settled state arrives.
            case DISCONNECTING: {
                statusText.setText(R.string.vpn_disconnecting);
                statusText.setTextColor(statusOffColor);
                connectButton.showDisconnecting();
                startConnectAnimation();
                connectButton.setOnClickListener(null);
                break;
            }
            case DISABLED: {
                statusText.setText(R.string.vpn_idle);
                statusText.setTextColor(statusOffColor);
                stopConnectAnimation();
                connectButton.showDisconnected();
                connectButton.setOnClickListener(new ConnectClickListener(this));
                break;
            }
            case CONNECTING: {
                showConnectingState();
                break;
            }
            case CONNECTED: {
                vpnService.isUsingSmartRoute();
                statusText.setText(R.string.vpn_connected);
                statusText.setTextColor(statusOnColor);
                stopConnectAnimation();
                connectButton.showConnected();
                connectButton.setOnClickListener(new DisconnectClickListener(this));
                break;
            }
        }
        // For VIP_EXPIRED and PURCHASE_REQUIRED the service's error state is cleared after the
        // reset face is shown.
        if (error != VpnStateService.ErrorState.NO_ERROR) {
            if (vpnService != null) {
                vpnService.disconnect();
            }
            statusText.setText(R.string.vpn_error);
            statusText.setTextColor(statusOffColor);
            stopConnectAnimation();
            connectButton.showReset();
            connectButton.setOnClickListener(new RetryClickListener(this));
            if (error == VpnStateService.ErrorState.VIP_EXPIRED) {
                if (vpnService != null) {
                    vpnService.clearErrorState();
                }
            } else if (error == VpnStateService.ErrorState.PURCHASE_REQUIRED) {
                if (vpnService != null) {
                    vpnService.clearErrorState();
                }
                // A purchase dialog is built only when none is showing; a hidden stale one is
                // dropped first.
                if (purchaseDialog == null || !purchaseDialog.isShowing()) {
                    if (purchaseDialog != null) {
                        purchaseDialog.dismiss();
                        purchaseDialog = null;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.buy)
                            .setMessage(R.string.vip_timer_free);
                    builder.setPositiveButton(R.string.buy_action, new BuyListener(this));
                    builder.setNegativeButton(R.string.cancel, new BuyCancelListener(this));
                    purchaseDialog = builder.show();
                }
            } else if (error == VpnStateService.ErrorState.GENERIC_ERROR) {
                // Only a last-error text containing the TUN build failure gets an extra toast;
                // this branch leaves the error state set.
                String errorMessage = AppInfoUtils.getLastError(getActivity());
                if (errorMessage != null && errorMessage.contains("failed to build TUN device")) {
                    Toast.makeText(this, R.string.tun_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * VpnService.prepare returns an Intent when the user has not granted VPN permission yet. That
     * consent screen is started with request 103, and onActivityResult calls startVpn again on
     * RESULT_OK. A null Intent means consent exists, so the ad, the connecting state and
     * StartVpnRunnable follow.
     */
    public final void startVpn() {
        selectedLocation = getSelectedLocation();
        if (selectedLocation == null) {
            Toast.makeText(getActivity(), R.string.select_location_first, Toast.LENGTH_SHORT).show();
            return;
        }

        // first check if VPN supported on this device
        Intent intent = null;
        try {
            intent = VpnService.prepare(getActivity());
        } catch (Exception ex) {
            Toast.makeText(getActivity(), R.string.error_vpn_support, Toast.LENGTH_LONG).show();
            return;
        }
        if (intent != null) {
            // VPN not prepared
            try {
                // A failure to open the consent screen is swallowed; the button keeps its listener
                // because no state was changed.
                startActivityForResult(intent, 103);
            } catch (Exception ex) {
            }
        } else {
            // VPN is ready
            if (interstitialAd.loaded) {
                showInterstitialAd();
            }
            showConnectingState();

            handler.post(new StartVpnRunnable(this, selectedLocation));
        }
    }

    /**
     * Only sends KEY_FAKE_MODE as an extra to CharonVpnService; what happens next is up to the
     * service.
     */
    public final void startFakeMode() {
        Intent intent = new Intent(this, CharonVpnService.class);
        intent.putExtra("KEY_FAKE_MODE", true);
        startService(intent);
    }

    /**
     * Tries the market: scheme first and falls back to the store web page when no app handles it.
     * A toast appears if neither can open.
     */
    public final void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            try {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The dialog can't be cancelled, so it closes only through its buttons, and the field keeps it
     * for onDestroy to dismiss.
     */
    public final void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.rate_title).setMessage(R.string.rate_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.menu_rate, new RateListener(this));
        builder.setNegativeButton(R.string.cancel, new RateCancelListener(this));
        rateDialog = builder.show();
    }

    /**
     * The share text comes from R.string.share_content and goes to ShareListener. Like the rate
     * dialog, it can't be cancelled.
     */
    public final void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.share_to_friend).setMessage(R.string.share_msg);
        builder.setCancelable(false);
        final String shareUrl = getString(R.string.share_content);
        builder.setPositiveButton(R.string.menu_share, new ShareListener(this, shareUrl));
        builder.setNegativeButton(R.string.cancel, new ShareCancelListener(this));
        shareDialog = builder.show();
    }

    /**
     * Posts the stored device credentials, the Google ID token and app identity to
     * /api/googleSignIn.json. GoogleSignInCallback gets the answer plus the loading flag. A
     * missing stored user ends the call before the loading dialog appears.
     */
    public final void signInWithGoogle(GoogleSignInAccount account, boolean loading) {
        final UserVo userVo = appStore.getUser();
        if (userVo == null) {
            return;
        }
        showLoading();
        ApiRequest params = new ApiRequest();
        params.host = appStore.getApiHost();
        params.path = "/api/googleSignIn.json";
        params.addParam("username", userVo.getUsername());
        params.addParam("password", userVo.getPassword());
        params.addParam("idToken", account.getIdToken());
        params.addParam("platform", "a");
        params.addParam("channel", AppInfoUtils.getChannel(this));
        params.addParam("alias", AppInfoUtils.getAlias(this));
        params.addParam("appVersionCode", String.valueOf(DeviceUtils.getVersionCode(this)));
        ApiClient.send(params, new GoogleSignInCallback(this, loading));
    }

    /**
     * Request 112 is used when checkingNeeded is true and 111 otherwise. onActivityResult maps
     * them back to the same boolean for handleSignInResult, which hides the loading dialog shown
     * here.
     */
    public final void startGoogleSignIn(boolean checkingNeeded) {
        showLoading();
        Intent signInIntent = googleSignInClient.getSignInIntent();
        if (checkingNeeded) {
            startActivityForResult(signInIntent, 112);
        } else {
            startActivityForResult(signInIntent, 111);
        }
    }

    /**
     * VIP views are refreshed first. Then either the full loading panel or the main panel is
     * shown, and the location request is posted with both device and sign-in credentials.
     * LocationListCallback receives the same showLoading flag.
     */
    public final void loadLocations(boolean showLoading) {
        UserVo userVo = AppStore.getInstance(this).getUser();
        if (userVo == null) {
            return;
        }
        updateVipStatus(userVo);

        if (showLoading) {
            loadingWrapper.setVisibility(View.VISIBLE);
            retryWrapper.setVisibility(View.GONE);
            mainWrapper.setVisibility(View.GONE);
        } else {
            loadingWrapper.setVisibility(View.GONE);
            retryWrapper.setVisibility(View.GONE);
            mainWrapper.setVisibility(View.VISIBLE);
        }

        // fetch locations
        UserVo user = appStore.getUser();
        if (user != null) {
            ApiRequest params = new ApiRequest();
            params.host = appStore.getApiHost();
            params.path = "/api/location.json";
            params.addParam("username", user.getUsername());
            params.addParam("password", user.getPassword());
            params.addParam("signInUsername", user.getSignInUsername());
            params.addParam("signInPassword", user.getSignInPassword());
            params.addParam("loginType", user.getLoginType() + "");
            params.addParam("platform", "a");
            params.addParam("channel", AppInfoUtils.getChannel(this));
            params.addParam("alias", AppInfoUtils.getAlias(this));
            params.addParam("appVersionCode", String.valueOf(DeviceUtils.getVersionCode(this)));
            params.addParam("sign", AppInfoUtils.getSignature(this));
            params.addParam("localGeo", AppInfoUtils.getLocalGeo(this));
            ApiClient.send(params, new LocationListCallback(this, showLoading));
        }
    }

    /**
     * Shows the loading dialog and sends the purchase list's string form with the user's
     * credentials to the recover endpoint. The list object itself goes to RecoverPaymentCallback.
     */
    public static void applyRecoverPayment(MainActivity activity, List<n> purchases, String purchaseList) {
        activity.showLoading();

        UserVo userVo = activity.appStore.getUser();
        ApiRequest request = new ApiRequest();
        request.host = activity.appStore.getApiHost();
        request.path = "/api/payment/applyRecoverPayment.json";
        request.addParam("username", userVo.getUsername());
        request.addParam("password", userVo.getPassword());
        request.addParam("signInUsername", userVo.getSignInUsername());
        request.addParam("signInPassword", userVo.getSignInPassword());
        request.addParam("purchaseList", purchaseList);

        ApiClient.send(request, new RecoverPaymentCallback(activity, purchases));
    }

    /**
     * Rebuilds the list in server order. An item the list already holds, found with indexOf and so
     * with LocationItem's equals, keeps its existing object with fields overwritten; new items are
     * added as given; items absent from serverList are dropped. Example: [A, B] merged with [B',
     * C] gives [B with B' fields, C], then saved to AppStore.
     */
    public final void mergeLocations(List<LocationItem> serverList) {
        List<LocationItem> buffer = new ArrayList<LocationItem>();
        for (LocationItem item : serverList) {
            // reuse the known instance when the location already exists
            LocationItem existing = null;
            int index = locations.indexOf(item);
            if (index != -1) {
                existing = locations.get(index);
            }
            if (existing != null) {
                existing.id = item.id;
                existing.countryCode = item.countryCode;
                existing.name = item.name;
                existing.detail = item.detail;
                existing.extra = item.extra;
                buffer.add(existing);
            } else {
                buffer.add(item);
            }
        }
        locations.clear();
        locations.addAll(buffer);
        appStore.saveLocations(locations);
    }

    /**
     * Records the expire time and the current time, then restarts the ticking runnable. Removing
     * it first keeps only one copy queued, however often this is called.
     */
    public final void startVipTimer(long connectedOn) {
        connectStartTime = connectedOn;
        connectElapsedBase = TimeUtils.currentTime();
        handler.removeCallbacks(vipTimerRunnable);
        handler.post(vipTimerRunnable);
    }

    /**
     * Shows a toast if no activity handles the URL; the message reuses the market text.
     */
    public final void openUrl(String updateUrl) {
        Uri uri = Uri.parse(updateUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * NEW_TASK is added before launching. Any failure, such as a missing vendor screen, shows the
     * battery error toast instead of crashing.
     */
    public final void startSettingsActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.battery_save_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static counterpart of the instance startGoogleSignIn, with the same request codes 111 and
     * 112.
     */
    public static void startGoogleSignIn(final MainActivity activity, boolean checkingNeeded) {
        activity.showLoading();
        Intent signInIntent = activity.googleSignInClient.getSignInIntent();
        if (checkingNeeded) {
            activity.startActivityForResult(signInIntent, 112);
        } else {
            activity.startActivityForResult(signInIntent, 111);
        }
    }

    /**
     * The sign-out result arrives on SignOutCompleteListener, bound to this activity's lifecycle.
     */
    public static void signOutGoogle(MainActivity activity) {
        activity.googleSignInClient.signOut()
                .addOnCompleteListener(activity, new SignOutCompleteListener(activity));
    }

    /**
     * With KEY_FAKE_MODE set, CharonVpnService is started with KEY_START_ONLY, the connecting
     * state is shown, and FakeConnectRunnable runs 2500 ms later. Otherwise a stored user is
     * required before startVpn.
     */
    public static void startConnection(MainActivity activity) {
        if (activity.appStore.prefs.getBoolean("KEY_FAKE_MODE", false)) {
            Intent intent = new Intent(activity, CharonVpnService.class);
            intent.putExtra("KEY_START_ONLY", true);
            activity.startService(intent);
            activity.showConnectingState();
            activity.handler.postDelayed(new FakeConnectRunnable(activity), 2500);
        } else if (activity.appStore.getUser() != null) {
            activity.startVpn();
        }
    }

    /**
     * A loaded interstitial is shown before the disconnect is requested; without a bound service
     * only the ad step happens.
     */
    public static void stopVpn(MainActivity activity) {
        if (activity.interstitialAd.loaded) {
            activity.showInterstitialAd();
        }
        if (activity.vpnService != null) {
            activity.vpnService.disconnect();
        }
    }

    /**
     * Sends the user's credentials plus three values from the purchase object, under the keys
     * token, productId and orderId. GooglePaymentCallback receives the same purchase object.
     */
    public static void applyGooglePayment(final MainActivity activity, n purchase) {
        UserVo userVo = activity.appStore.getUser();
        ApiRequest request = new ApiRequest();
        request.host = activity.appStore.getApiHost();
        request.path = "/api/payment/applyGooglePayment.json";
        request.addParam("username", userVo.getUsername());
        request.addParam("password", userVo.getPassword());
        request.addParam("signInUsername", userVo.getSignInUsername());
        request.addParam("signInPassword", userVo.getSignInPassword());
        request.addParam("token", purchase.b());
        request.addParam("productId", purchase.c());
        request.addParam("orderId", purchase.a());
        ApiClient.send(request, new GooglePaymentCallback(activity, purchase));
    }

    @Override
    public void onShareSelected() {
        showShareDialog();
    }

    @Override
    public void onRateSelected() {
        showRateDialog();
    }

    /**
     * Signed-in users go to ProductActivity with request 106, whose OK result reloads locations.
     * Others start Google sign-in first, with the same checkingNeeded choice.
     */
    public static void startPurchaseOrSignIn(final MainActivity activity, boolean checkingNeeded) {
        if (activity.appStore.getUser().isSignedIn()) {
            activity.startActivityForResult(new Intent(activity, ProductActivity.class), 106);
        } else {
            activity.startGoogleSignIn(checkingNeeded);
        }
    }

    /**
     * Does nothing without a billing manager, and then no loading dialog is shown either.
     */
    public static void queryPurchases(final MainActivity activity) {
        if (activity.billingHelper != null) {
            activity.showLoading();
            BillingManager billingHelper = activity.billingHelper;
            b.a.a.a.k billingClient = billingHelper.billingClient;
            PurchaseHistoryListener listener = new PurchaseHistoryListener(billingHelper);
            // query in-app purchases, or report -1 straight away when the client is unavailable
            if (!billingClient.a()) {
                listener.a(-1, null);
            } else {
                billingClient.a(new b.a.a.a.f(billingClient, "inapp", listener));
            }
        }
    }

    /**
     * After this and showRetryWrapper, exactly one of the three panels is visible, the same
     * combinations loadLocations sets.
     */
    public static void showMainWrapper(MainActivity activity) {
        activity.loadingWrapper.setVisibility(View.GONE);
        activity.retryWrapper.setVisibility(View.GONE);
        activity.mainWrapper.setVisibility(View.VISIBLE);
    }

    public static void showRetryWrapper(MainActivity activity) {
        activity.loadingWrapper.setVisibility(View.GONE);
        activity.retryWrapper.setVisibility(View.VISIBLE);
        activity.mainWrapper.setVisibility(View.GONE);
    }

    /**
     * The top banner area is hidden together with both checking panels whenever the connect layout
     * appears.
     */
    public final void showConnectLayout() {
        topAdWrapper.setVisibility(View.GONE);
        checkingLayout.setVisibility(View.GONE);
        checkingContinueLayout.setVisibility(View.GONE);
        connectWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Both pending runnables are removed so neither fires after checking ends. VIP type 1 users,
     * or anyone who already saw the prompt, go straight to the connect layout; the rest see the
     * continue prompt once. Example: a free user's first pass shows the prompt, and the next pass
     * shows the connect layout.
     */
    public static void finishChecking(MainActivity activity) {
        ActionBar ab = activity.getActionBar();
        if (ab != null) {
            ab.show();
        }
        activity.splashLayout.setVisibility(View.GONE);
        activity.drawerLayout.setVisibility(View.VISIBLE);
        activity.handler.removeCallbacks(activity.splashRunnable);
        activity.handler.removeCallbacks(activity.checkingRunnable);

        if (activity.appStore.getUser().getVipType() == 1 || activity.loginPromptShown) {
            activity.showConnectLayout();
        } else {
            activity.checkingLayout.setVisibility(View.GONE);
            activity.checkingContinueLayout.setVisibility(View.VISIBLE);
            activity.connectWrapper.setVisibility(View.GONE);

            activity.loginPromptShown = true;
            activity.checkingContinueButton.setOnClickListener(new CheckingContinueClickListener(activity));
        }
    }

    /**
     * The splash runnable is cancelled and the checking panel shown. CheckingShowRunnable and
     * checkingRunnable are both queued for 50 ms, with lastCheckingShownTime stamped between the
     * two posts.
     */
    public final void showCheckingLayout() {
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.show();
        }

        splashLayout.setVisibility(View.GONE);
        drawerLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacks(splashRunnable);
        checkingLayout.setVisibility(View.VISIBLE);
        connectWrapper.setVisibility(View.GONE);

        handler.postDelayed(new CheckingShowRunnable(this), 50);

        lastCheckingShownTime = Calendar.getInstance().getTimeInMillis();
        handler.postDelayed(checkingRunnable, 50);
    }

    /**
     * After the first start, a return more than 120000 ms after the last interstitial reloads the
     * ad and replays the checking screen. Example: ad shown, back 90 s later gives no replay; back
     * 180 s later gives a replay. The listener is registered only once the service is stored,
     * which may not have happened on the first start.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!firstLaunch) {
            boolean isIntervalShowAds = Calendar.getInstance().getTimeInMillis() - lastAdShownTime > 120000;
            if (isIntervalShowAds) {
                loadInterstitialAd();
                showCheckingLayout();
            }
        }
        if (vpnService != null) {
            vpnService.registerListener(vpnStateListener);
            updateVpnState();
        }

        updateCurrentLocation();

        firstLaunch = false;
    }

    /**
     * Pairs with the registration in onStart, so the state listener is attached only between start
     * and stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (vpnService != null) {
            vpnService.unregisterListener(vpnStateListener);
        }
    }

    /**
     * Routes results by request code. 103 retries startVpn after VPN consent, 104 refreshes the
     * title, 105 the title and locations, and 106 reloads locations on OK. 107 restarts this
     * activity with CLEAR_TOP and finishes this instance, 108 shows a toast, and 109 rebuilds the
     * menu so the flag icon updates. 111 and 112 finish Google sign-in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                startVpn();
            }
        } else if (requestCode == 104) {
            updateTitle();
        } else if (requestCode == 108) {
            Toast.makeText(this, R.string.smart_return_msg, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 105) {
            updateTitle();
            loadLocations(true);
        } else if (requestCode == 106) {
            if (resultCode != RESULT_OK) {
                return;
            }
            loadLocations(true);
        } else if (requestCode == 107) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 110) {

        } else if (requestCode == 109) {
            invalidateOptionsMenu();
        } else if (requestCode == 111) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task, false);
        } else if (requestCode == 112) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task, true);
        }
    }

    /**
     * The loading dialog from startGoogleSignIn is hidden first. getResult throws ApiException on
     * a failed sign-in, which shows a toast and redraws the header. The photo URL is saved after
     * the sign-in request is posted, for updateAccountHeader to load later.
     */
    public final void handleSignInResult(Task<GoogleSignInAccount> task, boolean checkingNeeded) {
        try {
            hideLoading();
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                signInWithGoogle(account, checkingNeeded);
                if (account.getPhotoUrl() != null) {
                    String photoUrl = account.getPhotoUrl().toString();
                    SharedPreferences.Editor editor = appStore.prefs.edit();
                    editor.putString("KEY_USER_PHOTO", photoUrl);
                    editor.commit();
                }
            } else {
                updateAccountHeader(appStore.getUser());
            }
        } catch (ApiException e) {
            Toast.makeText(this, R.string.google_sign_in_fail, Toast.LENGTH_LONG).show();
            updateAccountHeader(appStore.getUser());
        }
    }

    /**
     * Clearing the flag lets the next startConnectAnimation run again; clearAnimation stops the
     * endless repeat.
     */
    public final void stopConnectAnimation() {
        connectAnimating = false;
        connectButton.clearAnimation();
    }

    public final void startConnectAnimation() {
        if (!connectAnimating) {
            connectAnimating = true;
            connectButton.startAnimation(connectAnimation);
        }
    }

    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Any showing dialog is replaced, so the field holds at most one. It is indeterminate and
     * can't be cancelled, so it stays until hideLoading or the next showLoading.
     */
    public final void showLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (destroyed) {
            return;
        }
        loadingDialog = ProgressDialog.show(getActivity(), getString(R.string.loading), getString(R.string.loading), true, false);
    }

    /**
     * Without a custom up indicator, the toggle reloads the theme's one, then it resyncs its drawn
     * state for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!drawerToggle.hasCustomUpIndicator) {
            drawerToggle.useThemeUpIndicator();
        }
        drawerToggle.syncState();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The drawer toggle handles taps first. The flag item opens LocationActivity with request 109
     * only while the service is DISABLED; otherwise a toast asks to disconnect. Before the service
     * is stored, the tap does nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.menu_flag) {
            if (vpnService != null) {
                VpnStateService.State state = vpnService.getState();
                if (state == VpnStateService.State.DISABLED) {
                    Intent intent = new Intent(getActivity(), LocationActivity.class);
                    startActivityForResult(intent, 109);
                } else {
                    Toast.makeText(this, R.string.disconnect_first, Toast.LENGTH_SHORT).show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each resume refreshes timings and VIP views and restarts the timer that onPause removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserVo v = appStore.getUser();
        updateVipStatus(v);
    }

    /**
     * Type 0 shows the free texts and stops the timer. Type 2 shows the trial text and any other
     * type the VIP text, and both restart the timer from the stored expire time.
     */
    public final void updateVipStatus(UserVo v) {
        updateTimings(v);
        updateAccountHeader(v);
        if (v.getVipType() == 0) {
            vipStatusText.setText(R.string.vip_status_free);
            vipTimerText.setText(R.string.vip_timer_free);
            handler.removeCallbacks(vipTimerRunnable);
        } else {
            if (v.getVipType() == 2) {
                vipStatusText.setText(R.string.vip_status_vip_trial);
            } else {
                vipStatusText.setText(R.string.vip_status_vip);
            }
            startVipTimer(v.getVipExpireTime());
        }
    }

    /**
     * This and the static methods below are thin pass-throughs that let the separate listener,
     * callback and runnable classes reach a given activity's fields and methods.
     */
    public static void updateTitle(MainActivity activity) {
        activity.updateTitle();
    }

    public static void checkUpdate(MainActivity activity) {
        activity.checkUpdate();
    }

    public static TextView getNoticeText(MainActivity activity) {
        return activity.noticeText;
    }

    public static View getNoticeWrapper(MainActivity activity) {
        return activity.noticeWrapper;
    }

    public static void startFakeMode(MainActivity activity) {
        activity.startFakeMode();
    }

    public static void openMarket(MainActivity activity) {
        activity.openMarket();
    }

    public static AlertDialog getVendorBatteryDialog(MainActivity activity) {
        return activity.vendorBatteryDialog;
    }

    public static AppStore getAppStore(MainActivity activity) {
        return activity.appStore;
    }

    public static BillingManager getBillingHelper(MainActivity activity) {
        return activity.billingHelper;
    }

    public static void hideLoading(MainActivity activity) {
        activity.hideLoading();
    }

    public static VpnStateService getVpnService(MainActivity activity) {
        return activity.vpnService;
    }

    /**
     * Returns the service it stored, so a caller can assign and use it in one expression. This is
     * the only place in the class that assigns vpnService.
     */
    public static VpnStateService setVpnService(MainActivity activity, VpnStateService service) {
        activity.vpnService = service;
        return service;
    }

    public static void onPurchaseError(MainActivity activity, int error) {
        activity.onPurchaseError(error);
    }

    public static void startSettingsActivity(MainActivity activity, Intent intent) {
        activity.startSettingsActivity(intent);
    }

    public static void updateAccountHeader(MainActivity activity, UserVo userVo) {
        activity.updateAccountHeader(userVo);
    }

    public static void openUrl(MainActivity activity, String url) {
        activity.openUrl(url);
    }

    public static void mergeLocations(MainActivity activity, List<LocationItem> serverList) {
        activity.mergeLocations(serverList);
    }

    public static void loadLocations(MainActivity activity, boolean showLoading) {
        activity.loadLocations(showLoading);
    }

    public static VpnStateService.VpnStateListener getVpnStateListener(MainActivity activity) {
        return activity.vpnStateListener;
    }

    public static InterstitialAdLoader getInterstitialAd(MainActivity activity) {
        return activity.interstitialAd;
    }

    public static void showInterstitialAd(MainActivity activity) {
        activity.showInterstitialAd();
    }

    public static void showCheckingLayout(MainActivity activity) {
        activity.showCheckingLayout();
    }

    public static Handler getHandler(MainActivity activity) {
        return activity.handler;
    }

    public static void updateVpnState(MainActivity activity) {
        activity.updateVpnState();
    }

    public static long getLastCheckTime(MainActivity activity) {
        return activity.lastCheckTime;
    }

    public static int getSplashTime(MainActivity activity) {
        return activity.splashTime;
    }

    public static Runnable getSplashRunnable(MainActivity activity) {
        return activity.splashRunnable;
    }

    public static void loadInterstitialAd(MainActivity activity) {
        activity.loadInterstitialAd();
    }

    public static long getLastCheckingShownTime(MainActivity activity) {
        return activity.lastCheckingShownTime;
    }

    public static int getCheckingTime(MainActivity activity) {
        return activity.checkingTime;
    }

    public static Runnable getCheckingRunnable(MainActivity activity) {
        return activity.checkingRunnable;
    }

    public static void showConnectLayout(MainActivity activity) {
        activity.showConnectLayout();
    }

    public static AlertDialog getBatterySaveDialog(MainActivity activity) {
        return activity.batterySaveDialog;
    }

    public static Activity getActivity(MainActivity activity) {
        activity.getActivity();
        return activity;
    }

    public static DrawerAdapter getDrawerAdapter(MainActivity activity) {
        return activity.drawerAdapter;
    }

    public static long getConnectStartTime(MainActivity activity) {
        return activity.connectStartTime;
    }

    public static long getConnectElapsedBase(MainActivity activity) {
        return activity.connectElapsedBase;
    }

    public static TextView getVipTimerText(MainActivity activity) {
        return activity.vipTimerText;
    }

    /**
     * Returns the live synchronized list, not a copy, so a caller's changes are seen by this
     * activity too.
     */
    public static List<LocationItem> getLocations(MainActivity activity) {
        return activity.locations;
    }

    public static void updateCurrentLocation(MainActivity activity) {
        activity.updateCurrentLocation();
    }

}
