/*
 * Lets test time pass in 50 ms slices. Each slice sleeps 20 ms of real time, then advances the
 * main looper by up to 50 ms. For example, time(120) advances by 50, 50 and then 20. time(0) still
 * sleeps once and runs idleFor(0).
 */
package com.talnozo.roarofcity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** Lets time pass on the main looper's clock and on the wall clock, for background requests. */
public class Pass {
    public static void time(long millis) throws InterruptedException {
        for (long left = millis; ; left -= 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(50, left))));
            if (left <= 50) {
                return;
            }
        }
    }
}
