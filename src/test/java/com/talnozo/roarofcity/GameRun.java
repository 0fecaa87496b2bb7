/*
 * Runs a script of game calls in one test and prints a transcript. Each script line is either
 * "wait N" or a GmGarrevo method name followed by at most one string argument. After each line,
 * the transcript gets any new async events and the class names of the views over the game.
 */
package com.talnozo.roarofcity;

import android.view.ViewGroup;

import com.yoyogames.runner.RunnerJNILib;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import example.adsdk.AdBackend;

/**
 * GameMaker's part: runs the game calls of the script named by -Dgame.script against the ad backend
 * stand-in serving -Dgame.config, printing the async events, returned values and the views over the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {
    private static AdBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The config file is read as UTF-8. The property points EventTracker.init at this backend,
        // so it is set before the activity starts the SDK.
        backend = new AdBackend(new String(Files.readAllBytes(Paths.get(System.getProperty("game.config"))), StandardCharsets.UTF_8));
        System.setProperty("garrevoplus.api", backend.root());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void run() throws Exception {
        RunnerActivity activity = Robolectric.buildActivity(RunnerActivity.class).setup().get();
        GmGarrevo game = (GmGarrevo) RuntimeEnvironment.getApplication();
        int printed = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("game.script")))) {
            // Splitting only at the first run of whitespace keeps any spaces inside the argument.
            // For example, "initializeBannerAds top" calls the one-String method with "top".
            String[] call = line.trim().split("\\s+", 2);
            // Blank lines and lines starting with # print nothing.
            if (call[0].isEmpty() || call[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (call[0].equals("wait")) {
                // "wait N" advances the looper clock and the wall clock by N ms. An argument that
                // is not a number throws and ends the run.
                Pass.time(Long.parseLong(call[1]));
            } else {
                // getMethod finds only public methods. An unknown name, or a name with the wrong
                // number of arguments, throws and ends the run.
                Object value = call.length == 1 ? GmGarrevo.class.getMethod(call[0]).invoke(game)
                        : GmGarrevo.class.getMethod(call[0], String.class).invoke(game, call[1]);
                if (value != null) {
                    System.out.println("returned \"" + value + "\"");
                }
                // Pass.time(0) still sleeps once and runs the main-looper tasks that are due, so
                // quick callbacks are printed under the call that caused them.
                Pass.time(0);
            }
            // printed carries over from line to line, so each event is printed once, under the
            // first line after which it appears.
            for (; printed < RunnerJNILib.events.size(); printed++) {
                Map<String, String> event = RunnerJNILib.events.get(printed);
                System.out.println("event " + event.get("type") + " " + event.get("result"));
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            StringBuilder views = new StringBuilder("over the game:");
            for (int i = 1; i < content.getChildCount(); i++) {
                views.append(' ').append(content.getChildAt(i).getClass().getSimpleName());
            }
            System.out.println(views);
        }
    }
}
