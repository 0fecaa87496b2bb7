/*
 * Passes SDK messages to Android's log at debug, info or error level, under the tag given.
 */
package me.garrevo.cheshmakplussdk.core.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
