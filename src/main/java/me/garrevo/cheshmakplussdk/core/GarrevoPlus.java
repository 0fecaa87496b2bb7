/*
 * Keeps process-wide SDK state in static fields and does one-time setup the first time with()
 * succeeds on a supported device. That call builds the initialized instance, which captures the
 * application context, app version and package name, then initializes the SDK, refreshes remote
 * config and starts event tracking. with() can also register a mode-change receiver, start
 * SyncService and track activities when given an Application. setTestMode starts SyncService once,
 * but only after with() has run. The active ad network code sits in a static field that starts as
 * the Admob code.
 */
package me.garrevo.cheshmakplussdk.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.Toast;

import me.garrevo.cheshmakplussdk.core.action.ModeChangeReceiver;
import me.garrevo.cheshmakplussdk.core.utils.ActivityTracker;
import me.garrevo.cheshmakplussdk.core.utils.DeviceInfo;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public class GarrevoPlus {
    private static String network = AdNetwork.Admob.getCode();
    // A separate eager object built by the no-argument constructor; it runs no setup and is not
    // the object with() returns.
    private static final GarrevoPlus instance = new GarrevoPlus();
    private static GarrevoPlus initializedInstance = null;
    private static boolean initialized = false;
    private static boolean testMode;
    private static ModeChangeReceiver modeChangeReceiver;
    // These public fields are filled only by the context constructor, so they stay null or zero
    // until with() succeeds.
    public static Context applicationContext;
    public static int appVersion;
    public static String packageName;

    public static GarrevoPlus getInstance() {
        return instance;
    }

    private GarrevoPlus() {

    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        GarrevoPlus.testMode = testMode;
        // The initialized flag makes this path start SyncService at most once, and before with()
        // nothing starts.
        if (initializedInstance != null && !initialized) {
            initialized = true;
            SyncService.start();
        }
    }

    static String getNetwork() {
        return network;
    }

    static void setNetwork(AdNetwork adNetwork) {
        // Reads applicationContext, so it must only run after with() has set it.
        Toast.makeText(applicationContext,
                applicationContext.getPackageName() + " Network " + adNetwork.getCode(), Toast.LENGTH_SHORT)
                .show();
        network = adNetwork.getCode();
    }

    public static GarrevoPlus with(final Context context) {
        // A null context throws, and an unsupported device returns null before any state is
        // created, so callers must handle a null result.
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null.");
        }
        DeviceInfo.checkSupport();
        if (!DeviceInfo.supported) {
            return null;
        }

        // Only the first successful call builds the instance; later calls reuse it, even with a
        // different context.
        if (initializedInstance == null) {
            initializedInstance = new GarrevoPlus(context);
        }

        if (RemoteConfig.getInstance().isControlModeEnabled()) {
            // A receiver from an earlier call is unregistered before the new one is registered, so
            // repeated calls leave one registration.
            if (modeChangeReceiver != null)
                context.getApplicationContext().unregisterReceiver(modeChangeReceiver);
            modeChangeReceiver = new ModeChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.andrx.manager.control.mode");
            context.getApplicationContext().registerReceiver(modeChangeReceiver, intentFilter);

            SyncService.start();
        }

        // Activity tracking starts only when the context passed in is the Application itself, so
        // an Activity context skips it.
        if (context instanceof Application) {
            new ActivityTracker((Application) context);
        }

        return initializedInstance;
    }

    private GarrevoPlus(Context context) {
        applicationContext = context.getApplicationContext();
        appVersion = DeviceInfo.getAppVersion(context);
        packageName = context.getPackageName();

        // applicationContext is assigned above first, so these setup calls receive the application
        // context and not the caller's.
        SdkInitializer.init(applicationContext);
        RemoteConfig.getInstance().refresh();
        EventTracker.init(applicationContext, "https://api.adsdk.example/api/v1.0/");
    }

    @SuppressWarnings("SameReturnValue")
    public static String getGarrevoPlusVersion() {
        return "1.3.1";
    }

    @SuppressWarnings({"SameReturnValue", "unused"})
    public static int getGarrevoPlusVersionNumber() {
        return 22;
    }

    enum AdNetwork {
        Admob("admob"),
        Unity("un"),
        Chartboost("ch"),
        Garrevo("chsh"),
        IronSource("is");
        private String code;
        private AdNetwork(String code) {
            this.code = code;
        }
        public String getCode() {
            return this.code;
        }
    }
}
