/*
 * Tests interstitial and rewarded ads through the game's calls. It covers loading and opening,
 * loading once a config arrives, the load timeout across a refresh, the show cap and its interval,
 * each network in turn, and the order of the rewarded events.
 */
package com.talnozo.roarofcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.RemoteConfig;
import me.garrevo.cheshmakplussdk.core.SdkInitializer;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigHolder;

public class InterstitialTest extends GameTest {

    @Test
    public void interstitialLoadsThenOpensWhenShown() throws Exception {
        start("{'interstitialNetworks':[{'name':'admob'}],'interstitialAdUnitId':'i'}");
        game.initializeInterstitialAds();
        waitFor(() -> events().contains("INTERSTITIAL onAdLoaded"));
        game.showInterstitialAds();
        waitFor(() -> events().contains("INTERSTITIAL onAdOpened"));
        waitFor(() -> requests("\"show\"", "\"admob\"", "\"adType\":\"in\"").size() == 1);
    }

    @Test
    public void interstitialMadeBeforeAnyConfigLoadsWhenOneArrives() throws Exception {
        start("{'interstitialNetworks':[{'name':'admob'}],'interstitialAdUnitId':'i'}");
        // Clearing both the held config and the stored copy leaves no config anywhere, so the ad
        // has nothing to load from.
        ConfigHolder.getInstance().setConfig(null);
        game.getSharedPreferences("garrevo_plus_config", Context.MODE_PRIVATE).edit().clear().commit();
        game.initializeInterstitialAds();
        idle();
        // No load happens without a config; the refresh that follows must trigger it.
        assertFalse(events().contains("INTERSTITIAL onAdLoaded"));
        RemoteConfig.getInstance().refresh();
        waitFor(() -> events().contains("INTERSTITIAL onAdLoaded"));
    }

    @Test
    public void refreshRestartsTheTimeoutAndKeepsTheListener() throws Exception {
        start("{'interstitialTimeout':1000}");
        game.initializeInterstitialAds();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Timeline: the refresh comes at 600 ms. By 1200 ms the first 1000 ms timeout has passed
        // with no failure, which shows the refresh restarted the timer. The failure arrives at
        // 1600 ms, 1000 ms after the refresh.
        RefreshAds.refresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(events().contains("INTERSTITIAL onAdFailedToLoad"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(events().contains("INTERSTITIAL onAdFailedToLoad"));
        // After the timeout failure, a new config and a refresh must still produce onAdLoaded for
        // the same ad.
        backend.setConfig("{'interstitialNetworks':[{'name':'admob'}],'interstitialAdUnitId':'i'}");
        RemoteConfig.getInstance().refresh();
        waitFor(() -> events().contains("INTERSTITIAL onAdLoaded"));
    }

    @Test
    public void showCapRefusesTheFourthShowUntilTheIntervalHasPassed() throws Exception {
        // maxShowCount 3 with a showInterval of 60000 ms: four show calls in a row are expected to
        // open only three times.
        start("{'interstitialNetworks':[{'name':'admob'}],'interstitialAdUnitId':'i','maxShowCount':3,'showInterval':60000}");
        game.initializeInterstitialAds();
        waitFor(() -> events().contains("INTERSTITIAL onAdLoaded"));
        for (int i = 0; i < 4; i++) {
            game.showInterstitialAds();
            idle();
        }
        assertEquals(3, Collections.frequency(events(), "INTERSTITIAL onAdOpened"));
        // Moving the last reset time back by one full interval lets the next show through.
        SdkInitializer.getInstance().setLastResetTime(System.currentTimeMillis() - 60000);
        game.showInterstitialAds();
        idle();
        assertEquals(4, Collections.frequency(events(), "INTERSTITIAL onAdOpened"));
    }

    @Test
    public void eachInterstitialNetworkLoadsAndShows() throws Exception {
        start("{}");
        for (String network : Arrays.asList("admob", "un", "is", "ch")) {
            String name = "\"" + network + "\"";
            // maxShowCount 9 keeps the cap from refusing any of this loop's four shows.
            backend.setConfig("{'interstitialNetworks':[{'name':" + name + "}],'interstitialAdUnitId':'i','maxShowCount':9}");
            RemoteConfig.getInstance().refresh();
            waitFor(() -> RemoteConfig.getInstance().getInterstitialNetworks().contains(name));
            game.initializeInterstitialAds();
            idle();
            waitFor(() -> InterstitialAds.garrevoInterstitialAd.isLoaded());
            game.showInterstitialAds();
            // Each network must send exactly one show request that names it.
            waitFor(() -> requests("\"show\"", name).size() == 1);
        }
    }

    @Test
    public void rewardedAdLoadsOpensAndRewards() throws Exception {
        start("{'rewardedAdUnitId':'r'}");
        game.initializeRewardedAd();
        waitFor(() -> events().contains("REWARDED onAdLoaded"));
        game.showRewardedAd();
        idle();
        // Dismissing the rewarded dialog is expected to deliver onRewarded, and the last three
        // events must arrive in exactly this order.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(Arrays.asList("REWARDED onAdLoaded", "REWARDED onAdOpened", "REWARDED onRewarded"),
                events().subList(events().size() - 3, events().size()));
    }
}
