/*
 * Shows a medium rectangle ad inside this LinearLayout, loading it through a waterfall of networks
 * sampled from a remote JSON list. Only admob is handled; any other name fails at once and moves
 * on to the next entry. Every constructor calls initialize, which starts the waterfall, centres
 * the layout and arms a timeout. If nothing has loaded when the timeout fires, it clears the view
 * and reports failure. failed, isLoaded and loadReported are shared by the waterfall callbacks and
 * the timeout, so the success latency is tracked at most once.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.RandomSampler;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.SdkInitializer;
import me.garrevo.cheshmakplussdk.core.SdkStatus;
import me.garrevo.cheshmakplussdk.core.utils.DependencyChecker;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker.EventType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout itself is the ad container; AdmobAdapter.loadMrec receives this view.
 */
public class GarrevoMrecAd extends LinearLayout {

    private Activity activity;
    private MrecCallback callback;
    private ArrayList<String> networkNames = new ArrayList<>();
    private String selectedNetwork = "";
    private AdmobAdapter admobProvider;
    private boolean failed = false;
    /**
     * Set by any load callback; the timeout reads it to decide whether to fail.
     */
    public boolean isLoaded = false;
    /**
     * Guards the success latency event so it is tracked once per view.
     */
    private boolean loadReported = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private String adUnitId;
    private Context context;
    /**
     * Start of the current attempt; set in initialize and again after each failed network.
     */
    long lastLoadTime;


    public GarrevoMrecAd(Context context) {
        super(context);
        this.context = context;
        initialize(null);
    }

    public GarrevoMrecAd(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize(attrs);
    }

    public GarrevoMrecAd(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize(attrs);
    }

    /**
     * initialize runs inside the constructor, so a callback set here misses failures reported
     * synchronously during construction, such as a missing dependency; the timeout still reports
     * to it.
     */
    public void setCallback(MrecCallback callback) {
        this.callback = callback;
    }

    private void initialize(final AttributeSet attrs) {

        lastLoadTime = Clock.now();
        SdkInitializer.init(getContext());
        // A disabled or unsupported SDK returns before the timeout is armed, so nothing loads and
        // no failure is reported.
        if (SdkStatus.isDisabled() || !DependencyChecker.isSupported())
            return;
        if (!SdkInitializer.getInstance().isEnabled())
            return;
        if (SdkInitializer.getInstance() != null)
            SdkInitializer.getInstance().onAdRequested();


        adUnitId = RemoteConfig.getInstance().getMrecAdUnitId();
        loadNetworks(attrs);
        configureLayout();

        // Gives up when nothing has loaded within the configured timeout
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the callback after reporting makes getMrecCallback return null, and
                // removeAllViews drops anything a network added.
                if (!failed && !isLoaded) {
                    failed = true;
                    if (callback != null) {
                        callback.onAdFailedToLoad();
                        callback = null;
                    }
                    removeAllViews();
                    selectedNetwork = "fld";
                }
            }
        }, RemoteConfig.getInstance().getMrecTimeout());

    }

    /**
     * Uses the same sampling as the interstitial: an entry is kept when the draw is at most its p,
     * which defaults to 1.
     */
    private void loadNetworks(AttributeSet attrs) {
        if (!RemoteConfig.getInstance().getMrecNetworks().isEmpty()) {
            try {
                JSONArray arr = new JSONArray(RemoteConfig.getInstance().getMrecNetworks());
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.get(i);
                    String name = obj.optString("name", "");
                    double probability = obj.optDouble("p", 1);
                    if (RandomSampler.sample() <= probability) {
                        networkNames.add(name);
                    }
                }
                // Because this runs during construction, callback is usually still null, so failed
                // stays unset and the timeout reports the failure.
                if (networkNames.size() == 0) {
                    if (callback != null) {
                        failed = true;
                        callback.onAdFailedToLoad();
                    }
                } else {
                    loadNetwork(0, attrs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void loadNetwork(final int index, final AttributeSet attrs) {
        selectedNetwork = networkNames.get(index);
        loadFromNetwork(getActivity(), selectedNetwork, new InternalCallback() {
            @Override
            public void onLoaded(String networkName, @Nullable JSONObject logObject) {
                // Tracks latency only for the first load of a live cycle, without the success flag
                // the interstitial adds.
                if (!failed && !loadReported && !isLoaded) {
                    if (logObject == null) {
                        EventTracker.getInstance().track(EventType.latency.getValue(), networkName, "mr",
                                EventTracker.getInstance().param("lt", Clock.now() - lastLoadTime));
                    } else {
                        try {
                            logObject.put("lt", Clock.now() - lastLoadTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.getInstance().track(EventType.latency.getValue(), networkName, "mr", logObject);
                    }
                    loadReported = true;
                }
                // isLoaded is set on every load callback, whether or not the event was tracked.
                isLoaded = true;

            }

            @Override
            public void onLoadFailed(final String networkName, String message) {
                if (!failed) {
                    EventTracker.getInstance().track(EventType.latency.getValue(), networkName, "mr",
                            EventTracker.getInstance().param("lt", Clock.now() - lastLoadTime),
                            EventTracker.getInstance().param("sc", false),
                            EventTracker.getInstance().param("msg", message));
                    // Resets the attempt clock and clears any views the failed network added
                    // before the next network tries.
                    lastLoadTime = Clock.now();
                    removeAllViews();
                    int i = index + 1;
                    if (networkNames.size() == i) {
                        if (callback != null) {
                            failed = true;
                            callback.onAdFailedToLoad();
                        }
                    } else {
                        loadNetwork(i, attrs);
                    }
                }

            }

            @Override
            public void onClicked(String networkName, @Nullable JSONObject logObject) {
                if (logObject == null) {
                    EventTracker.getInstance().track(EventType.Click.getValue(), networkName, "mr");
                } else {
                    EventTracker.getInstance().track(EventType.Click.getValue(), networkName, "mr", logObject);
                }
            }

            @Override
            public void onShown(String networkName) {

            }
        }, attrs);


    }


    private void loadFromNetwork(Activity activity, String networkName,@Nullable InternalCallback listener, AttributeSet attrs) {

        switch (networkName) {
            case "admob":
                if (!DependencyChecker.isClassAvailable("com.google.android.gms.ads.MobileAds")) {
                    if (listener != null) {
                        listener.onLoadFailed(networkName, "dependency not found");
                    }
                    break;
                }
                admobProvider = new AdmobAdapter();
                // Passes this view so the adapter can place the ad inside it.
                admobProvider.loadMrec(this, listener);
                break;
            default:
                if (listener != null)
                    listener.onLoadFailed(networkName, "the network name is not available");
                break;
        }
    }

    /**
     * Full width, height wrapping the ad, with children centred.
     */
    private void configureLayout() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
    }

    public MrecCallback getMrecCallback() {
        return callback;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Unwraps the ContextWrapper chain until an Activity is found and caches it; a context with no
     * Activity in its chain yields null.
     */
    private Activity getActivity() {
        if (activity != null) return activity;

        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return activity = (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    private String getSelectedProvider() {
        return selectedNetwork;
    }
}
