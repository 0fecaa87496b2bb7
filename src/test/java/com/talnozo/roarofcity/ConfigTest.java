/*
 * Tests remote config and network switching. Config served on one start must survive dropped
 * static state even when the next start is served {}. setTestMode must sync only once and switch
 * banners to the synced network. Control mode must follow both the synced network and the
 * control-mode broadcast. Each switch is observed through the toast naming the network.
 */
package com.talnozo.roarofcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.unity3d.ads.BannerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.garrevo.cheshmakplussdk.core.RemoteConfig;

public class ConfigTest extends GameTest {

    /**
     * Matches the latest toast against the app's package name, then "Network ", then the network
     * name.
     */
    static boolean toasted(String network) {
        return ("com.talnozo.roarofcity Network " + network).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configIsKeptForTheNextStart() throws Exception {
        start("{'bannerProviders':[{'name':'un'}],'maxShowCount':5}");
        backend.setConfig("{}");
        // Acts as a fresh process start: onCreate must fall back to the kept config, because the
        // backend now serves {}.
        dropStaticState();
        game.onCreate();
        assertEquals("[{\"name\":\"un\"}]", RemoteConfig.getInstance().getBannerProviders());
        assertEquals(5, RemoteConfig.getInstance().getMaxShowCount());
    }

    @Test
    public void testModeSyncsOnceAndAdsUseTheSyncedNetwork() throws Exception {
        start("{'network':'un','bannerProviders':[{'name':'admob'}],'adUnitId':'b'}");
        game.setTestMode();
        game.setTestMode();
        waitFor(() -> toasted("un"));
        // The sleep and idle give a second sync time to show its toast, so a count of 1 shows the
        // second setTestMode did not sync again.
        Thread.sleep(200);
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        game.initializeBannerAds("top");
        waitFor(() -> events().contains("BANNER onAdLoaded"));
        assertTrue(BannerAds.garrevoBannerAd.getChildAt(0) instanceof BannerView);
    }

    @Test
    public void controlModeTakesTheNetworkOfSyncAndOfTheManagersBroadcast() throws Exception {
        start("{'controlMode':true,'network':'is'}");
        dropStaticState();
        game.onCreate();
        waitFor(() -> toasted("is"));
        // The broadcast's network extra switches the network to 'un', and the interstitial list is
        // expected to be rewritten to just that network.
        game.sendBroadcast(new Intent("com.andrx.manager.control.mode").putExtra("network", "un"));
        waitFor(() -> toasted("un"));
        assertEquals("[{\"name\":\"un\"}]", RemoteConfig.getInstance().getInterstitialNetworks());
    }
}
