/*
 * Bridges JavaScript in an ad WebView to the SDK. Each @JavascriptInterface method takes strings
 * from the page, parses JSON where needed and passes the result to event tracking, action
 * execution, parallel loading or the host's callbacks. Which fields are filled depends on the
 * constructor used, so every callback path checks for null first. Load results go two ways: the
 * public callback object is matched by its type, and the internal callback gets the page's JSON
 * tagged with the "chsh" network code. Query methods let the page read installed packages,
 * carrier, orientation and SDK version numbers.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.SdkVersion;
import me.garrevo.cheshmakplussdk.core.action.ActionExecutor;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.ParallelLoader;
import me.garrevo.cheshmakplussdk.core.utils.DeviceInfo;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

@SuppressWarnings("unused")
public class WebViewHandler implements AdInterface {
    Context context;
    /**
     * Boxed, so it can be null when a short constructor is used; sendEvent treats null the same as
     * false.
     */
    Boolean banner;
    private InternalCallback internalCallback;
    Activity activity;
    /**
     * Kept as Object and dispatched by runtime type in onAdLoaded, so one handler serves both
     * InterstitialCallback and GarrevoBannerAd.
     */
    private Object callback;
    View view;
    CloseListener closeListener;

    /**
     * Leaves closeListener and banner null, so close does nothing and events are tagged as
     * non-banner.
     */
    public WebViewHandler(Context context, View view, Object callback, InternalCallback internalCallback) {
        this.context = context;
        this.view = view;
        this.callback = callback;
        this.internalCallback = internalCallback;

    }

    public WebViewHandler(Context context, View view, Object callback, InternalCallback internalCallback, @Nullable CloseListener closeListener, Boolean banner) {
        this.context = context;
        this.view = view;
        this.callback = callback;
        this.internalCallback = internalCallback;
        this.closeListener = closeListener;
        this.banner = banner;
    }

    /**
     * Sets only context and activity, so every callback is null: onAdLoaded, onAdFailedToLoad and
     * clicked have nothing to notify, while the query methods still work.
     */
    public WebViewHandler(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    @JavascriptInterface
    public void sendEvent(String eventLabel, String eventKey) {
        // A null key ends the call silently, and a string that is not a JSON object is caught
        // below and only printed, so bad page data never throws back into the WebView.
        if (eventKey == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(eventKey);
            // The third argument is "bn" only when banner is exactly TRUE; for example, a null
            // banner from the first constructor sends "in".
            EventTracker.getInstance().sendEvent(eventLabel, "chsh", Boolean.TRUE.equals(banner) ? "bn" : "in", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    @JavascriptInterface
    public void action(String actionData) {
        try {
            JSONObject jsonObject = new JSONObject(actionData);
            // The parsed object goes to a new ActionExecutor with this handler's context, and the
            // instance is not kept.
            new ActionExecutor(jsonObject, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void alert(String message) {
        // Builds the dialog in code: a padded full-size RelativeLayout holds a ScrollView so long
        // messages can scroll, with the TextView centred inside.
        final Dialog dialog = new Dialog(context);
        // requestFeature has to run before setContentView adds content, which is why it comes
        // first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final RelativeLayout contentView = new RelativeLayout(context);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Raw pixel padding of 30 on every side, not scaled by density.
        contentView.setPadding(30, 30, 30, 30);

        ScrollView scrollView = new ScrollView(context);
        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tv.setLayoutParams(textViewParams);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        scrollView.setLayoutParams(scrollViewParams);
        tv.setText(message);

        scrollView.addView(tv);
        contentView.addView(scrollView);
        dialog.setContentView(contentView);
        dialog.show();
    }

    @Override
    @JavascriptInterface
    public void close() {
        try {
            // closeListener is set only by the six-argument constructor, and any exception from
            // the listener is logged instead of reaching the page.
            if (closeListener != null) {
                closeListener.onClose();
            }
        } catch (Exception e) {
            Logger.error("WebViewHandler", "close: ", e);
        }
    }

    @Override
    @JavascriptInterface
    public void onAdLoaded(String data) {
        try {
            Logger.debug("WebViewHandler", "ON ad loaded");
            if (callback != null) {
                Logger.debug("WebViewHandler", "callback is not null");
                // The two type checks are independent, so an object matching both gets both
                // notifications; a banner whose own callback is null is skipped.
                if (callback instanceof InterstitialCallback) {
                    ((InterstitialCallback) callback).onAdLoaded();
                }

                if (callback instanceof GarrevoBannerAd) {
                    Logger.debug("WebViewHandler", "callback instance of banner");
                    if (((GarrevoBannerAd) callback).getBannerCallback() != null) {
                        Logger.debug("WebViewHandler", "callback is not null");
                        ((GarrevoBannerAd) callback).getBannerCallback().onAdLoaded();
                    }
                }

            }
            // The internal callback runs even when callback is null, and invalid JSON in data
            // skips only this internal notice, after the public one has already fired.
            if (internalCallback != null) {
                try {
                    JSONObject json = new JSONObject(data);
                    internalCallback.onLoaded("chsh", json);
                    Logger.debug("WebViewHandler", "internal callback called");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.error("WebViewHandler", "exception in on Ad loaded", e);
        }
    }


    @Override
    @JavascriptInterface
    public void onAdFailedToLoad() {
        Logger.debug("WebViewHandler", "onAdFailedToLoad");
        if (internalCallback != null) {
            // The page passes no reason, so the failure message is always this fixed text.
            internalCallback.onLoadFailed("chsh", "webView onAdFailedToLoad");
        }
    }

    @Override
    @JavascriptInterface
    public void loadInParallel(String data) {
        if (data != null) {
            try {
                // data must be a JSON array; null is ignored, and a parse error is printed without
                // loading anything.
                JSONArray jsonArray = new JSONArray(data);
                ParallelLoader parallelLoader = new ParallelLoader(jsonArray);
                parallelLoader.load();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    @JavascriptInterface
    public boolean isPackageInstalled(String packageName) {
        try {
            // With flags 0, a missing package throws NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    @JavascriptInterface
    public String getCarrierName() {
        return DeviceInfo.getCarrierName(context);
    }

    @Override
    @JavascriptInterface
    public boolean isLandscape() {
        // Reads the application context's current configuration, so any value other than
        // landscape, including undefined, gives false.
        return context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    @JavascriptInterface
    public int getGarrevoVersion() {
        // Exposes SdkVersion's number, which differs from getGarrevoPlusVersion below: that one
        // returns GarrevoPlus's fixed number.
        return SdkVersion.getVersion();
    }

    @Override
    @JavascriptInterface
    public void clicked(String data) {
        // Without an internal callback the click is dropped; otherwise the page's JSON is
        // forwarded tagged "chsh", and bad JSON is only printed.
        if (internalCallback != null) {
            try {
                JSONObject json = new JSONObject(data);
                internalCallback.onClicked("chsh", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public int getGarrevoPlusVersion() {
        return GarrevoPlus.getGarrevoPlusVersionNumber();
    }

}
