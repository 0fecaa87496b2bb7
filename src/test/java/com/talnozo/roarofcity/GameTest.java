/*
 * The base class for the ad tests. It provides one backend shared by every test class in the run,
 * start() to serve a config and launch the activity, a polling wait, and readers for the game's
 * events and the backend's requests. dropStaticState resets the listed classes' mutable statics
 * after every test, and ConfigTest also calls it mid-test.
 */
package com.talnozo.roarofcity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yoyogames.runner.RunnerJNILib;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import example.adsdk.AdBackend;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.RefreshAds;
import me.garrevo.cheshmakplussdk.core.SdkInitializer;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigHolder;

/**
 * Starts the game as GameMaker does, against the ad backend stand-in, and reads what the game receives.
 * Between tests the process's static state is dropped, as a new start of the app would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    static AdBackend backend;
    GmGarrevo game;
    RunnerActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The static field outlives each test class, so the first class starts the backend and
        // sets the property, and later classes reuse both.
        if (backend == null) {
            backend = new AdBackend("{}");
            System.setProperty("garrevoplus.api", backend.root());
        }
    }

    /** Serves config (single quotes allowed), starts the activity and waits for the config to arrive. */
    void start(String config) throws Exception {
        backend.setConfig(config);
        // Clearing requests before launch means requests() sees only this test's traffic.
        backend.requests.clear();
        activity = Robolectric.buildActivity(RunnerActivity.class).setup().get();
        game = (GmGarrevo) RuntimeEnvironment.getApplication();
        // start returns only once a config is held, so tests can act on it right away.
        waitFor(() -> ConfigHolder.getInstance().getConfig() != null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times, sleeping 10 ms and draining the main looper each time, which is
        // about five seconds. The final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.call());
    }

    /** The game's async events as "type result". */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (Map<String, String> event : RunnerJNILib.events) {
            events.add(event.get("type") + " " + event.get("result"));
        }
        return events;
    }

    /** The backend's requests that contain every part. */
    static List<String> requests(String... parts) {
        List<String> found = new ArrayList<>();
        // Copying to an array first lets the loop read a snapshot while background threads keep
        // posting.
        for (String request : backend.requests.toArray(new String[0])) {
            boolean all = true;
            for (String part : parts) {
                // Each part must appear as a plain substring of the request, so quoted parts such
                // as "\"un\"" avoid matching longer words.
                all &= request.contains(part);
            }
            if (all) {
                found.add(request);
            }
        }
        return found;
    }

    @After
    public void dropStaticState() throws Exception {
        for (Class<?> type : new Class<?>[]{GarrevoPlus.class, ConfigHolder.class, SdkInitializer.class,
                BannerAds.class, MrecAds.class, InterstitialAds.class, RewardedAd.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    // boolean fields get false and int fields get 0; every other non-final static
                    // is set to null.
                    field.set(null, field.getType() == boolean.class ? false : field.getType() == int.class ? 0 : null);
                }
            }
        }
        Field network = GarrevoPlus.class.getDeclaredField("network");
        network.setAccessible(true);
        // The blanket reset above sets network to null, so it is given "admob" afterwards.
        network.set(null, "admob");
        Field callbacks = RefreshAds.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(null)).clear();
        RunnerJNILib.events.clear();
    }
}
