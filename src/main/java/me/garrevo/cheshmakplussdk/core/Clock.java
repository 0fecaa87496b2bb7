/*
 * Gives the current wall-clock time in milliseconds since the Unix epoch.
 */
package me.garrevo.cheshmakplussdk.core;

public class Clock {
    public static long now() {
        return System.currentTimeMillis();
    }
}
