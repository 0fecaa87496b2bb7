/*
 * Builds a banner view that reads a list of ad networks from remote configuration and tries them
 * one at a time in config order until one loads, the list runs out, or a timeout fires. Each
 * constructor registers the view with RefreshAds and calls start, which checks SDK state, samples
 * each configured network against its probability, and begins loading at index 0. A fresh
 * InternalCallback per attempt moves to the next index on failure, tracks latency and click
 * events, and marks the banner loaded. The flags failed, isLoaded and loadReported are shared by
 * the callbacks and the main-thread timeout, and they stop further failover and repeated reports.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.RandomSampler;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RefreshCallback;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.SdkInitializer;
import me.garrevo.cheshmakplussdk.core.SdkStatus;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.DependencyChecker;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker.EventType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarrevoBannerAd extends LinearLayout implements RefreshCallback {

    /**
     * Network names that survived sampling, in config order; loadProvider walks this list by
     * index.
     */
    private ArrayList<String> providers = new ArrayList<>();
    /**
     * Name of the network currently being tried; the timeout overwrites it with "fld".
     */
    private String selectedProvider = "";
    /**
     * Once true, onLoadFailed stops failing over and onLoaded stops tracking, so the failure
     * outcome sticks.
     */
    private boolean failed = false;
    /**
     * Keeps the success latency event to a single send even if a network reports onLoaded more
     * than once.
     */
    private boolean loadReported = false;
    private String adUnitId;
    /**
     * Reset on every switch to a new network, so each latency event measures only the current
     * attempt.
     */
    long loadStartTime;
    @Nullable
    AttributeSet attributes;
    private UnityAdapter unityAdapter;
    private IronSourceAdapter ironSourceAdapter;
    private ChshAdapter garrevoAdapter;
    private AdmobAdapter admobAdapter;
    private BannerCallback callback;
    private Activity hostActivity;
    public boolean isLoaded = false;
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread alongside view
     * changes.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    public GarrevoBannerAd(Context context) {
        super(context);
        this.context = context;
        this.attributes = null;

        // Registration happens before start, so a banner that leaves start early through a
        // disabled check is still registered.
        RefreshAds.addRefreshCallback(this);
        start(null);
    }

    public GarrevoBannerAd(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attributes = attrs;

        RefreshAds.addRefreshCallback(this);
        start(attrs);
    }

    public GarrevoBannerAd(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attributes = attrs;

        RefreshAds.addRefreshCallback(this);
        start(attrs);
    }

    public void setCallback(BannerCallback callback) {
        this.callback = callback;
    }

    // Initializes the SDK, starts loading the configured providers and arms the load timeout
    private void start(final AttributeSet attrs) {

        // Taken before the enable checks, so the first attempt's latency includes the SDK init
        // time.
        loadStartTime = Clock.now();

        // Runs first because the status checks below read state that init sets up.
        SdkInitializer.init(getContext());
        if (SdkStatus.isDisabled())
            return;
        if (!DependencyChecker.isSupported())
            return;
        if (!SdkInitializer.getInstance().isEnabled())
            return;
        if (SdkInitializer.getInstance() != null) {
            SdkInitializer.getInstance().onAdRequested();
        }

        adUnitId = RemoteConfig.getInstance().getAdUnitId();

        loadProviders(attrs);
        setupLayout();

        // Armed after loading begins and regardless of parse errors; if nothing has loaded or
        // failed by getBannerTimeout, it reports failure once and drops the callback so later
        // paths cannot report it again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!failed && !isLoaded) {
                    failed = true;
                    if (callback != null) {
                        callback.onAdFailedToLoad();
                        callback = null;
                    }
                    removeAllViews();
                    selectedProvider = "fld";
                }
            }
        }, RemoteConfig.getInstance().getBannerTimeout());
    }

    private void loadProviders(AttributeSet attrs) {
        // An empty provider string skips loading entirely, leaving the timeout as the only failure
        // report.
        if (!RemoteConfig.getInstance().getBannerProviders().isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(RemoteConfig.getInstance().getBannerProviders());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject provider = (JSONObject) jsonArray.get(i);
                    String name = provider.optString("name", "");
                    // An entry without "p" uses 1.0; an entry is kept when the sampled value is at
                    // most p, e.g. a sample of 0.42 keeps an entry with p 0.5 and drops one with p
                    // 0.3.
                    double p = provider.optDouble("p", 1.0);
                    if (RandomSampler.sample() <= p)
                        providers.add(name);
                }
                // Failure is flagged and reported here only when a callback is already set;
                // otherwise the timeout reports it later.
                if (providers.size() == 0) {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                } else
                    loadProvider(0, attrs);
            } catch (JSONException e) {
                // A malformed list is only logged; no network loads and the timeout still fires.
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the network name; the admob, un and is branches first check that the network's
     * SDK class is present, so a missing dependency becomes an ordinary onLoadFailed and the
     * banner fails over. The activity argument is used only by "chsh"; the other adapters call
     * getActivity themselves.
     */
    private void loadNetwork(final Activity activity, final String provider, @Nullable final InternalCallback callback, final AttributeSet attrs) {
        switch (provider) {
            case "admob":
                if (!DependencyChecker.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    // admob service is not available
                    if (callback != null) {
                        callback.onLoadFailed(provider, "dependency not found");
                    }
                } else {
                    admobAdapter = new AdmobAdapter();
                    admobAdapter.init(attrs, context);
                    admobAdapter.load(this, callback);
                }
                break;
            case "un":
                if (!DependencyChecker.isClassAvailable("com.unity3d.ads.UnityAds")) {
                    // unity service is not available
                    if (callback != null) {
                        callback.onLoadFailed(provider, "dependency not found");
                    }
                } else {
                    unityAdapter = new UnityAdapter();
                    unityAdapter.init(attrs, context);
                    unityAdapter.load(getActivity(), this, callback);
                }
                break;
            case "is":
                if (!DependencyChecker.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    // ironSource service is not available
                    if (callback != null) {
                        callback.onLoadFailed(provider, "dependency not found");
                    }
                } else {
                    ironSourceAdapter = new IronSourceAdapter();
                    ironSourceAdapter.init(attrs, context);
                    ironSourceAdapter.load(getActivity(), this, callback);
                }
                break;
            case "chsh":
                garrevoAdapter = new ChshAdapter();
                garrevoAdapter.init(attrs, context);
                garrevoAdapter.load(attrs, this, callback, activity);
                break;
            default:
                if (callback != null) {
                    callback.onLoadFailed(provider, "the network name is not available");
                }
                break;
        }
    }

    private void loadProvider(final int providerIndex, final AttributeSet attrs) {
        // Throws if providerIndex is out of range; callers pass 0 on a non-empty list or an index
        // already checked against size.
        selectedProvider = providers.get(providerIndex);
        InternalCallback onProviderLoaded = new InternalCallback() {
            @Override
            public void onLoadFailed(String provider, String msg) {
                Logger.debug("TAG", "on ad failed to load");
                if (!failed) {
                    EventTracker.getInstance().track(EventType.latency.getValue(), provider, "bn",
                            EventTracker.getInstance().param("lt", Clock.now() - loadStartTime),
                            EventTracker.getInstance().param("sc", false),
                            EventTracker.getInstance().param("msg", msg));

                    // Restarts the clock so the next network's latency does not include time spent
                    // on the one that failed.
                    loadStartTime = Clock.now();
                    // Removes any partial view the failed network may have added before the next
                    // one attaches its own.
                    removeAllViews();
                    // The next index follows the failing entry. For example, "un" failing at
                    // index 1 of [admob, un, is] means index 2 is tried next.
                    // When "is" fails, 3 equals size and the failure is reported.
                    int nextProviderIndex = providerIndex + 1;
                    if (providers.size() != nextProviderIndex) {
                        loadProvider(nextProviderIndex, attrs);
                    } else {
                        if (callback != null) {
                            failed = true;
                            callback.onAdFailedToLoad();
                        }
                    }
                }
            }

            @Override
            public void onLoaded(String provider, @Nullable JSONObject payload) {
                Logger.debug("TAG", "on ad loaded");
                if (!failed) {
                    // Only the "chsh" adapter receives the loaded banner, and only while the
                    // banner has not timed out or failed.
                    if (selectedProvider.equals("chsh") && garrevoAdapter != null) {
                        garrevoAdapter.onBannerLoaded(GarrevoBannerAd.this);
                    }
                }
                // The latency event is sent once, and not after a timeout or a prior load.
                if (!failed && !loadReported && !isLoaded) {
                    if (payload == null) {
                        EventTracker.getInstance().track(
                                EventType.latency.getValue(), provider, "bn",
                                EventTracker.getInstance().param("lt", Clock.now() - loadStartTime),
                                EventTracker.getInstance().param("sc", true));
                    } else {
                        try {
                            // A network-supplied payload is extended with the latency and success
                            // flag instead of sending them as separate params.
                            payload.put("lt", Clock.now() - loadStartTime);
                            payload.put("sc", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.getInstance().trackWithPayload(
                                EventType.latency.getValue(), provider, "bn", payload);
                    }
                    loadReported = true;

                }
                // Set outside the failed check, so a network that loads after the timeout still
                // flips isLoaded.
                isLoaded = true;
            }

            @Override
            public void onClicked(String provider, @Nullable JSONObject payload) {
                Logger.debug("TAG", "on ad clicked");
                // Clicks are tracked whether or not the banner has failed.
                if (payload == null) {
                    EventTracker.getInstance().track(EventType.Click.getValue(), provider, "bn");
                } else {
                    EventTracker.getInstance().trackWithPayload(EventType.Click.getValue(), provider, "bn", payload);
                }
            }

            @Override
            public void onShown(String provider) {
                Logger.debug("TAG", "on ad show");
            }
        };
        // getActivity may return null when the view's context chain holds no Activity; the
        // adapters receive that value as is.
        loadNetwork(getActivity(), selectedProvider, onProviderLoaded, attrs);
    }

    private void setupLayout() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);
        this.setGravity(Gravity.CENTER);
    }

    /**
     * Refresh notifications from RefreshAds cause no reload here.
     */
    @Override
    public void onRefresh() {
    }

    public BannerCallback getBannerCallback() {
        return this.callback;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears and caches it; e.g. a theme wrapper
     * around an Activity resolves on the second step. A chain without an Activity returns null and
     * is not cached, so the walk repeats on the next call.
     */
    private Activity getActivity() {
        if (hostActivity != null)
            return hostActivity;
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                hostActivity = (Activity) context;
                return hostActivity;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private String getSelectedProvider() {
        return selectedProvider;
    }
}
