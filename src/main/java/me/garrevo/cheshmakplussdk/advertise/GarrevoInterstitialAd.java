/*
 * Loads an interstitial ad through a waterfall of networks sampled from a remote JSON list, trying
 * one network at a time until one loads or all fail, and tracks latency, click and show events
 * along the way. Either constructor starts a load cycle when a config is already present, and
 * every refresh callback resets the cycle and starts it again. selectedNetwork, networkNames and
 * failed are shared by the load path, the timeout runnable, show and isLoaded. show and isLoaded
 * act on the adapter named by selectedNetwork. Once failed is set, show does nothing and isLoaded
 * returns false until onRefresh clears it.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.RandomSampler;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.SdkInitializer;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.DependencyChecker;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker.EventType;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with RefreshAds, so each refresh reruns the load with the stored activity.
 */
public class GarrevoInterstitialAd implements RefreshCallback {

    private Activity activity;

    /**
     * Candidate names for the current cycle, in config order after sampling; loadNetwork walks it
     * by index, and selectNetwork may append loaded names to it.
     */
    private ArrayList<String> networkNames = new ArrayList<>();
    /**
     * Name of the network being loaded or chosen; an empty value makes selectNetwork build a
     * choice from the loaded adapters.
     */
    private String selectedNetwork = "";
    private AdmobAdapter admobProvider;
    private UnityAdapter unityProvider;
    private ChartboostAdapter chartboostProvider;
    private ChshAdapter chshProvider;
    private IronSourceAdapter ironSourceProvider;

    /**
     * Set when the cycle gives up, by the timeout or by an empty or exhausted waterfall; it also
     * stops late load callbacks from being tracked.
     */
    private boolean failed = false;

    /**
     * Runs the timeout on the main looper; onRefresh cancels its pending posts.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private InterstitialCallback callback;
    /**
     * Start of the current attempt, and latencies are measured from it; it is reset after each
     * failed network.
     */
    private long requestTime;
    private Handler handler = new Handler();

    private String adUnitId;

    /**
     * Without a listener, callback stays null, so the empty-sample and exhausted-waterfall paths
     * do not set failed; only the timeout does.
     */
    public GarrevoInterstitialAd(Activity activity) {
        if(activity == null)
            return;
        this.activity = activity;

        // Registration comes before the config check, so an instance created before the config
        // arrives still loads on a later refresh.
        RefreshAds.addRefreshCallback(this);
        if (ConfigHolder.getInstance().getConfig() != null) startLoading(activity);
    }

    public GarrevoInterstitialAd(Activity activity, final InterstitialCallback listener) {
        if(activity == null)
            return;
        this.activity = activity;

        RefreshAds.addRefreshCallback(this);

        // The wrapper drops onAdLoaded once failed is set, so a network that loads after the
        // timeout does not report success; other events pass straight through.
        if (listener != null) this.callback = new InterstitialCallback() {

            @Override
            public void onAdLoaded() {
                if (listener != null && !failed) listener.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                if (listener != null) listener.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad() {
                if (listener != null) listener.onAdFailedToLoad();
            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onAdClosed();
            }
        };
        if (ConfigHolder.getInstance().getConfig() != null) startLoading(activity);

    }

    /**
     * Order matters: the SDK is initialised and checked, the request is counted, the clock is
     * stamped, the waterfall starts, and then the timeout is armed.
     */
    private void startLoading(Activity context) {
        if(context == null)
            return;
        SdkInitializer.init(context);
        if (!SdkInitializer.getInstance().isEnabled())
            return;
        if (SdkInitializer.getInstance() != null)
            SdkInitializer.getInstance().onAdRequested();

        requestTime = Clock.now();
        adUnitId = RemoteConfig.getInstance().getInterstitialAdUnitId();
        loadNetworks();

        // Gives up when nothing has loaded within the configured timeout
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Setting selectedNetwork to "fld" matches no case in show or isLoaded, so both do
                // nothing after a timeout. failed stops this cycle from reporting the failure a
                // second time, and the listener stays for the next cycle.
                if (!failed && !isLoaded() && !activity.isFinishing()) {
                    failed = true;
                    if (callback != null) {
                        callback.onAdFailedToLoad();
                    }
                    selectedNetwork = "fld";
                }
            }
        }, RemoteConfig.getInstance().getInterstitialTimeout());

    }

    /**
     * Each entry is kept with its own chance: with p 0.3, a draw of 0.25 keeps it and a draw of
     * 0.5 drops it; a missing p defaults to 1. An empty config string loads nothing and leaves the
     * outcome to the timeout.
     */
    private void loadNetworks() {
        if (!RemoteConfig.getInstance().getInterstitialNetworks().isEmpty()) {
            try {
                JSONArray arr = new JSONArray(RemoteConfig.getInstance().getInterstitialNetworks());
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.get(i);
                    String name = obj.optString("name", "");
                    double probability = obj.optDouble("p", 1);
                    if (RandomSampler.sample() <= probability) {
                        networkNames.add(name);
                    }
                }
                // An empty sample ends the cycle at once, but failed is set only when a listener
                // exists.
                if (networkNames.size() == 0) {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                } else {
                    loadNetwork(0);
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed; the timeout armed afterwards still ends the
                // cycle.
                e.printStackTrace();
            }

        }
    }

    /**
     * Each failure moves to the entry after the failed one in networkNames.
     * The last failure ends the waterfall.
     */
    private void loadNetwork(final int index) {
        // selectedNetwork follows the network being loaded, so isLoaded and show target it; after
        // the last failure it keeps that last name.
        selectedNetwork = networkNames.get(index);
        loadFromNetwork(activity, selectedNetwork, new InternalCallback() {
            @Override
            public void onLoaded(String networkName, @Nullable JSONObject logObject) {
                // Marks the chsh adapter as loaded whenever that adapter exists and the cycle has
                // not failed.
                if (chshProvider != null && !failed)
                    chshProvider.loaded = true;
                // Successes that arrive after the cycle failed are not tracked.
                if (!failed) {
                    if (logObject == null) {
                        EventTracker.getInstance().track(EventType.latency.getValue(), networkName, "in",
                                EventTracker.getInstance().param("lt", Clock.now() - requestTime),
                                EventTracker.getInstance().param("sc", true));
                    } else {
                        // A log object supplied by the network is extended with the latency and
                        // success flag instead of building new params.
                        try {
                            logObject.put("lt", Clock.now() - requestTime);
                            logObject.put("sc", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.getInstance().track(EventType.latency.getValue(), networkName, "in", logObject);
                    }
                }

            }

            @Override
            public void onLoadFailed(String networkName, String message) {
                // Ignored once failed, so a failure that arrives after the timeout neither tracks
                // an event nor advances the waterfall.
                if (!failed) {
                    EventTracker.getInstance().track(EventType.latency.getValue(), networkName, "in",
                            EventTracker.getInstance().param("lt", Clock.now() - requestTime),
                            EventTracker.getInstance().param("sc", false),
                            EventTracker.getInstance().param("msg", message));
                    // Each network's latency is measured from its own start: if the first fails at
                    // 800 and the next loads at 1100, the second reports 300.
                    requestTime = Clock.now();
                    // With three names, a failure at index 2 gives i = 3, which equals the size
                    // and ends the waterfall; otherwise the next index loads.
                    int i = index + 1;
                    if (networkNames.size() == i) {
                        if (callback != null) {
                            failed = true;
                            callback.onAdFailedToLoad();
                        }
                    } else {
                        loadNetwork(i);
                    }
                }
            }

            @Override
            public void onClicked(String networkName, @Nullable JSONObject logObject) {
                if (logObject == null) {
                    EventTracker.getInstance().track(EventType.Click.getValue(), networkName, "in");
                } else {
                    EventTracker.getInstance().track(EventType.Click.getValue(), networkName, "in", logObject);
                }
            }

            @Override
            public void onShown(String networkName) {
                // Raises the count that show compares against the maximum show count.
                SdkInitializer.getInstance().setShowCount(SdkInitializer.getInstance().getShowCount() + 1);
                EventTracker.getInstance().track(EventType.Show.getValue(), networkName, "in");
            }
        });
    }

    /**
     * Each name except chsh first checks that its SDK class is present. When a class is missing,
     * the listener fails synchronously, which advances the waterfall within the same call. The
     * adapter is kept in a per-network field so that show and isLoaded can reach it.
     */
    private void loadFromNetwork(Activity activity, String networkName,@Nullable InternalCallback listener) {
        switch (networkName) {
            case "admob":
                if (!DependencyChecker.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    if (listener != null) {
                        listener.onLoadFailed(networkName, "dependency not found");
                    }
                    break;
                }
                admobProvider = new AdmobAdapter();
                admobProvider.loadInterstitial(activity, callback, listener);
                break;
            case "un":
                if (!DependencyChecker.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    if (listener != null) {
                        listener.onLoadFailed(networkName, "dependency not found");
                    }
                    break;
                }
                unityProvider = new UnityAdapter();
                unityProvider.load(activity, callback, listener);
                break;
            case "ch":
                // Chartboost also needs the advertising id client class.
                if (!DependencyChecker.isClassAvailable("com.chartboost.sdk.Chartboost") ||
                        !DependencyChecker.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
                    if (listener != null) {
                        listener.onLoadFailed(networkName, "dependency not found");
                    }
                    break;
                }
                chartboostProvider = new ChartboostAdapter();
                chartboostProvider.load(activity, callback, listener);
                break;
            case "chsh":
                chshProvider = new ChshAdapter();
                chshProvider.load(activity, callback, listener);
                break;
            case "is":
                if (!DependencyChecker.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    if (listener != null) {
                        listener.onLoadFailed(networkName, "dependency not found");
                    }
                    break;
                }
                ironSourceProvider = new IronSourceAdapter();
                ironSourceProvider.load(activity, callback, listener);
                break;
            // Unknown names fail, which moves the waterfall to the next entry.
            default:
                listener.onLoadFailed(networkName, "the network name is not available");
                break;
        }
    }

    /**
     * Applies a frequency cap. With an interval of 60 and a maximum of 3, a call made 70 after the
     * last reset opens a new window with the count at 0. A call made 30 after the reset is refused
     * once three shows have been counted.
     */
    public void show() {
        if(failed)
            return;

        SdkInitializer sdk = SdkInitializer.init(activity);

        if (Clock.now() - sdk.getLastResetTime() >= RemoteConfig.getInstance().getShowInterval()) {
            sdk.setLastResetTime(Clock.now());
            sdk.setShowCount(0);
            Logger.log("Interstitial", "reset time");
        }
        if (sdk.getLastResetTime() != 0 && Clock.now() - sdk.getLastResetTime() < RemoteConfig.getInstance().getShowInterval()) {
            if (sdk.getShowCount() >= RemoteConfig.getInstance().getMaxShowCount()) {
                Logger.log("Interstitial", "limit time");
                return;
            }
        }

        requestTime = Clock.now();
        // An empty selection or "fld" falls through to the default case, so nothing is shown.
        switch (selectNetwork()) {
            case "admob":
                if (admobProvider != null)
                    admobProvider.showInterstitial(activity, callback);
                break;
            case "un":
                if (unityProvider != null)
                    unityProvider.show(activity, callback);
                break;
            case "ch":
                if (chartboostProvider != null)
                    chartboostProvider.show(activity, callback);
                break;
            case "chsh":
                if (chshProvider != null)
                    chshProvider.show(activity, callback);
                break;
            case "is":
                if (ironSourceProvider != null)
                    ironSourceProvider.show(callback);
                break;
            default:
                break;

        }
    }

    /**
     * The timeout also calls this, and because it goes through selectNetwork, it can settle an
     * empty selection as a side effect.
     */
    public Boolean isLoaded() {
        if (failed)
            return false;
        switch (selectNetwork()) {
            case "admob":
                return admobProvider != null && admobProvider.isInterstitialLoaded(activity, callback);
            case "un":
                return unityProvider != null && unityProvider.isLoaded(activity, callback);
            case "ch":
                return chartboostProvider != null && chartboostProvider.isLoaded(activity, callback);
            case "chsh":
                return chshProvider != null && chshProvider.isLoaded(activity, callback);
            case "is":
                return ironSourceProvider != null && ironSourceProvider.isLoaded(activity, callback);
            default:
                return false;

        }

    }

    /**
     * When nothing is selected, it gathers the adapters that report loaded. A single loaded
     * adapter is chosen directly. With several, each is sampled by its configured p in list order,
     * and the first to pass wins. If none passes, the selection stays empty.
     */
    private String selectNetwork() {
        if (!selectedNetwork.isEmpty())
            return selectedNetwork;

        if (admobProvider != null && admobProvider.isInterstitialLoaded(activity, callback))
            networkNames.add("admob");
        if (unityProvider != null && unityProvider.isLoaded(activity, callback))
            networkNames.add("un");
        if (chartboostProvider != null && chartboostProvider.isLoaded(activity, callback))
            networkNames.add("ch");
        if (chshProvider != null && chshProvider.isLoaded(activity, callback))
            networkNames.add("chsh");
        if (ironSourceProvider != null && ironSourceProvider.isLoaded(activity, callback))
            networkNames.add("is");


        if (networkNames.size() == 0) {
            return selectedNetwork;
        } else if (networkNames.size() == 1) {
            selectedNetwork = networkNames.get(0);
            return selectedNetwork;
        }

        // Example: with admob and un loaded, admob at p 0.5 and un with no p, a draw of 0.7 skips
        // admob and a draw of 0.4 picks un.
        try {
            JSONArray arr = new JSONArray(RemoteConfig.getInstance().getInterstitialNetworks());
            for (int i = 0; i < networkNames.size(); i++) {
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject obj = (JSONObject) arr.get(j);
                    String name = obj.optString("name", "");
                    if (name.equals(networkNames.get(i))) {
                        double probability = obj.optDouble("p", 1);
                        if (RandomSampler.sample() <= probability) {
                            selectedNetwork = name;
                            return selectedNetwork;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return selectedNetwork;

    }


    /**
     * Clears the selection, the network list, the failure flag and the pending timeout so the
     * reload starts fresh, then reloads with the original activity.
     */
    @Override
    public void onRefresh() {
        selectedNetwork = "";
        networkNames.clear();
        failed = false;
        // Removing every pending post cancels the old timeout, so it cannot fail the new cycle.
        mainHandler.removeCallbacksAndMessages(null);
        // Dropping these adapters makes show and isLoaded ignore them until the new cycle loads
        // again.
        admobProvider = null;
        unityProvider = null;
        chshProvider = null;
        ironSourceProvider = null;
        startLoading(activity);
    }
}
