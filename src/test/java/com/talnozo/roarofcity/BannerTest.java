/*
 * Drives banner and MREC ads through the game's own calls after starting the app against a config
 * served by the local backend. Each test checks three things: the async events the game receives,
 * which view sits over the game content, and the latency reports the backend records. The
 * waterfall tests read from those reports which networks were tried, in what order, and with what
 * "sc" flag and adType.
 */
package com.talnozo.roarofcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.unity3d.ads.BannerView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoMrecAd;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;

public class BannerTest extends GameTest {

    /**
     * The activity's content frame. Child 0 is the game's own view, so an ad placed over the game
     * is at index 1, and its removal shows up as the child count falling back to 1.
     */
    ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void bannerLoadsAtTheTopAndIsRemoved() throws Exception {
        start("{'bannerProviders':[{'name':'admob'}],'adUnitId':'banner'}");
        game.initializeBannerAds("top");
        waitFor(() -> events().contains("BANNER onAdLoaded"));
        GarrevoBannerAd banner = (GarrevoBannerAd) content().getChildAt(1);
        // The "top" position is expected to give top gravity, centred horizontally.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, banner.getGravity());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        game.removeBannerAds();
        waitFor(() -> content().getChildCount() == 1);
    }

    @Test
    public void mrecLoadsOnlyThroughAdmobAndIsRemoved() throws Exception {
        start("{'mrecNetworks':[{'name':'un'},{'name':'admob'}],'mrecAdUnitId':'mrec'}");
        game.initializeMrecAds("center");
        waitFor(() -> events().contains("MREC onAdLoaded"));
        GarrevoMrecAd mrec = (GarrevoMrecAd) content().getChildAt(1);
        assertEquals(Gravity.CENTER, mrec.getGravity());
        // 'un' comes first in mrecNetworks, yet it is expected to report exactly one failed
        // attempt with "not available", while admob fills the MREC.
        waitFor(() -> requests("latency", "\"un\"", "\"sc\":false", "not available").size() == 1);
        game.removeMrecAds();
        waitFor(() -> content().getChildCount() == 1);
    }

    @Test
    public void waterfallKeepsOrderSamplesPAndMovesOnAfterAFailure() throws Exception {
        // 'is' has p 0 and 'ch' has p 1. The assertions below expect no request at all to mention
        // 'is', 'ch' to report a failure, and 'un' to succeed.
        start("{'bannerProviders':[{'name':'is','p':0},{'name':'ch','p':1},{'name':'un'},{'name':'admob'}],'adUnitId':'b'}");
        // "anywhere" is not a named position; the assertion below expects it to fall back to
        // bottom, centred horizontally.
        game.initializeBannerAds("anywhere");
        waitFor(() -> events().contains("BANNER onAdLoaded"));
        GarrevoBannerAd banner = (GarrevoBannerAd) content().getChildAt(1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, banner.getGravity());
        assertTrue(banner.getChildAt(0) instanceof BannerView);
        // Exactly two latency reports are expected: 'ch' fails, then 'un' succeeds and fills the
        // banner, so admob is never reached.
        waitFor(() -> requests("latency").size() == 2);
        assertTrue(requests("latency", "\"ch\"", "\"sc\":false").size() == 1 && requests("\"is\"").isEmpty());
        assertEquals(1, requests("latency", "\"un\"", "\"sc\":true", "\"adType\":\"bn\"").size());
    }

    @Test
    public void bannerFailsWhenTheLastNetworkFails() throws Exception {
        // An empty adUnitId is set here. Both networks are expected to report sc false, and the
        // game receives onAdFailedToLoad only after the last of them fails.
        start("{'bannerProviders':[{'name':'admob'},{'name':'is'}],'adUnitId':''}");
        game.initializeBannerAds("top");
        waitFor(() -> events().contains("BANNER onAdFailedToLoad"));
        waitFor(() -> requests("latency", "\"sc\":false").size() == 2);
        game.removeBannerAds();
        // Draining the main looper lets any posted removal run before the children are counted, so
        // a failed banner must leave nothing over the game.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void aNetworkNamedTwiceIsTriedOnceAtEachPlace() throws Exception {
        // Every list names 'zz' twice. Three ad kinds times two attempts gives six failed latency
        // reports, which shows a repeated name is tried again rather than merged.
        start("{'bannerProviders':[{'name':'zz'},{'name':'zz'}],'mrecNetworks':[{'name':'zz'},{'name':'zz'}],"
                + "'interstitialNetworks':[{'name':'zz'},{'name':'zz'}]}");
        game.initializeBannerAds("top");
        game.initializeMrecAds("top");
        game.initializeInterstitialAds();
        waitFor(() -> requests("latency", "\"zz\"", "\"sc\":false").size() == 6);
    }

    @Test
    public void eachBannerNetworkFillsTheBanner() throws Exception {
        start("{}");
        List<String> networks = Arrays.asList("admob", "un", "is");
        List<Class<?>> views = Arrays.asList(AdView.class, BannerView.class, IronSourceBannerLayout.class);
        for (int i = 0; i < networks.size(); i++) {
            // Each pass serves a new config and refreshes it. The wait on getBannerProviders makes
            // sure the new list is in effect before initializing; otherwise the previous network
            // could fill the banner.
            backend.setConfig("{'bannerProviders':[{'name':'" + networks.get(i) + "'}],'adUnitId':'b'}");
            String name = "\"" + networks.get(i) + "\"";
            RemoteConfig.getInstance().refresh();
            waitFor(() -> RemoteConfig.getInstance().getBannerProviders().contains(name));
            game.initializeBannerAds("top");
            int loaded = i + 1;
            // Loaded events accumulate across passes, so pass i waits for i + 1 of them in total.
            // For example, the third pass, 'is', waits for 3.
            waitFor(() -> Collections.frequency(events(), "BANNER onAdLoaded") == loaded);
            // The newest banner is read from the last child over the game.
            ViewGroup banner = (ViewGroup) content().getChildAt(content().getChildCount() - 1);
            assertEquals(views.get(i), banner.getChildAt(0).getClass());
        }
    }
}
