package com.cyvevo.bookland.util;

/**
 * Logging facade. The tagless overloads forward under the fixed "bookland" tag to the tagged ones.
 * The tagged overloads have empty bodies, so every message and throwable passed in is discarded
 * and nothing reaches the system log.
 */
public class OSTLogger {

    private static final String LOG_TAG = "bookland";

    public static void d(String message) {
        d(LOG_TAG, message);
    }

    public static void w(String message, Throwable error) {
        w(LOG_TAG, message, error);
    }

    public static void e(String message) {
        e(LOG_TAG, message);
    }

    public static void e(String message, Throwable error) {
        e(LOG_TAG, message, error);
    }

    /**
     * Empty body; as with the other tagged overloads below, calls have no effect.
     */
    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void e(String tag, String message, Throwable error) {
    }

    public static void w(String tag, String message) {
    }

    public static void w(String tag, String message, Throwable error) {
    }

}
