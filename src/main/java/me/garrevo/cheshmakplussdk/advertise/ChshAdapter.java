/*
 * Shows the SDK's own creatives: a WebView loads a page from the event backend's API root for the
 * banner or interstitial type and this app's package, and the page reports back through a
 * WebViewHandler bound as its JavaScript bridge. The single webView field is shared between load
 * and show, so a creative must be loaded before it is placed or shown, and each load replaces the
 * previous WebView.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.eventlib.EventTracker;

/**
 * The SDK's own network: a creative page of the ad backend in a WebView, which reports through
 * WebViewHandler, the bridge it calls as "Garrevo".
 */
public class ChshAdapter extends NetworkAdapter {
    private WebView webView;
    private Dialog dialog;

    public ChshAdapter() {
        super("chsh");
    }

    public void load(AttributeSet attrs, GarrevoBannerAd banner, InternalCallback callback, @Nullable Activity activity) {
        Activity host = host(activity);
        webView = new WebView(host);
        loadCreative(new WebViewHandler(host, webView, banner, callback, null, true), "banner");
    }

    /** Puts the loaded creative into the banner. */
    public void onBannerLoaded(GarrevoBannerAd banner) {
        // Removes any earlier content so only this WebView remains; it fills the banner's width
        // and takes the creative's height.
        banner.removeAllViews();
        banner.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void load(Activity activity, InterstitialCallback callback, InternalCallback listener) {
        startInterstitial(callback, listener);
        webView = new WebView(activity);
        loadCreative(new WebViewHandler(activity, webView, callback, listener, new CloseListener() {
            @Override
            public void onClose() {
                // Dismissing the dialog fires the dismiss listener set in show, which reports the
                // close.
                dialog.dismiss();
            }
        }, false), "interstitial");
    }

    public boolean isLoaded(Activity activity, InterstitialCallback callback) {
        return loaded;
    }

    /** Puts the creative full screen until it calls close(). */
    public void show(Activity activity, InterstitialCallback callback) {
        interstitialCallback = callback;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                interstitialClosed();
            }
        });
        dialog.show();
        // Opened is reported right after the dialog appears, as the WebView has no open event of
        // its own here.
        interstitialOpened();
    }

    private void loadCreative(WebViewHandler bridge, String type) {
        // JavaScript must be enabled before the bridge is added and the page loaded, or the
        // creative cannot call the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(bridge, "Garrevo");
        webView.loadUrl(EventTracker.getInstance().getApiRoot() + "creative?type=" + type + "&package=" + GarrevoPlus.packageName);
    }
}
