/*
 * Tests chsh ads, whose creatives talk to the SDK through an object bound into their WebView as
 * "Garrevo". The helper reaches that object by reflection through the ad's adapter field. The
 * tests then call its methods directly: reporting a load, staying silent until the timeout,
 * closing a full-screen dialog, and sending events, clicks, actions and parallel loads that the
 * backend must record.
 */
package com.talnozo.roarofcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import me.garrevo.cheshmakplussdk.advertise.AdInterface;
import me.garrevo.cheshmakplussdk.advertise.ChshAdapter;
import me.garrevo.cheshmakplussdk.advertise.WebViewHandler;

/** A creative's calls into the bridge are made here, as Robolectric's WebView runs no script. */
public class ChshTest extends GameTest {

    /**
     * adapterField names the ad's private ChshAdapter field: garrevoAdapter for banners,
     * chshProvider for interstitials. The shadow of that adapter's WebView keeps the registered
     * interface. A missing field throws NoSuchFieldException.
     */
    static AdInterface creative(Object ad, String adapterField) throws Exception {
        Field adapter = ad.getClass().getDeclaredField(adapterField);
        Field webView = ChshAdapter.class.getDeclaredField("webView");
        adapter.setAccessible(true);
        webView.setAccessible(true);
        return (AdInterface) shadowOf((WebView) webView.get(adapter.get(ad))).getJavascriptInterface("Garrevo");
    }

    @Test
    public void chshBannerShowsOverTheGameWhenTheCreativeLoads() throws Exception {
        start("{'bannerProviders':[{'name':'chsh'}]}");
        game.initializeBannerAds("top");
        // Idling the main looper lets the banner setup run, so the adapter and its WebView exist
        // before the helper reads them.
        idle();
        // The creative's JSON payload (single quotes accepted) is expected to end up in the
        // latency report, which the check for creative 7 below confirms.
        creative(BannerAds.garrevoBannerAd, "garrevoAdapter").onAdLoaded("{'creative':7}");
        assertTrue(events().contains("BANNER onAdLoaded"));
        assertEquals(BannerAds.garrevoBannerAd, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1));
        assertTrue(BannerAds.garrevoBannerAd.getChildAt(0) instanceof WebView);
        waitFor(() -> requests("latency", "\"chsh\"", "\"creative\":7").size() == 1);
    }

    @Test
    public void chshBannerFailsAtTheTimeoutWhenTheCreativeIsSilent() throws Exception {
        start("{'bannerProviders':[{'name':'chsh'}],'bannerTimeout':1000}");
        game.initializeBannerAds("top");
        idle();
        // 999 ms must not trigger the 1000 ms bannerTimeout, but one more millisecond must.
        // Together these pin the failure to exactly the configured value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(events().contains("BANNER onAdFailedToLoad"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(events().contains("BANNER onAdFailedToLoad"));
    }

    @Test
    public void chshInterstitialShowsFullScreenUntilTheCreativeCloses() throws Exception {
        start("{'interstitialNetworks':[{'name':'chsh'}]}");
        game.initializeInterstitialAds();
        idle();
        AdInterface creative = creative(InterstitialAds.garrevoInterstitialAd, "chshProvider");
        creative.onAdLoaded("{}");
        assertTrue(events().contains("INTERSTITIAL onAdLoaded"));
        game.showInterstitialAds();
        idle();
        assertTrue(events().contains("INTERSTITIAL onAdOpened"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // close is expected to dismiss the dialog at once, so it is checked without idling.
        creative.close();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bridgeAnswersFromRealStateAndSkipsBadInput() throws Exception {
        start("{'bannerProviders':[{'name':'chsh'}]}");
        game.initializeBannerAds("top");
        idle();
        AdInterface creative = creative(BannerAds.garrevoBannerAd, "garrevoAdapter");
        // The second impression carries payload that cannot be parsed. The assertion below expects
        // only one impression request, so that event must not reach the backend.
        creative.sendEvent("impression", "{'slot':1}");
        creative.sendEvent("impression", "not json");
        // A WebViewHandler built with three null arguments is expected to still send its event,
        // carrying "in" where the banner's events carry "bn".
        new WebViewHandler(activity, null, null, null).sendEvent("view", "{'slot':3}");
        creative.clicked("{'slot':2}");
        creative.action("{'url':'https://example.com/offer'}");
        // Two pixel addresses under the backend's root are passed as a JSON array, and both must
        // be fetched.
        creative.loadInParallel("['" + backend.root() + "pixel/1','" + backend.root() + "pixel/2']");
        // The app's own package is expected to be reported as installed; the second name is not.
        assertTrue(creative.isPackageInstalled("com.talnozo.roarofcity"));
        assertFalse(creative.isPackageInstalled("com.example.missing"));
        // The action's url is expected to start an activity whose data is that url.
        assertEquals(Uri.parse("https://example.com/offer"), shadowOf(activity).getNextStartedActivity().getData());
        waitFor(() -> requests("/pixel/").size() == 2 && requests("\"click\"", "\"slot\":2", "\"bn\"").size() == 1);
        assertEquals(1, requests("\"impression\"").size());
        waitFor(() -> requests("\"view\"", "\"slot\":3", "\"in\"").size() == 1);
    }
}
