/*
 * Stand-in for the maker's utility library (com.mileno.libutil), which is not served: small working
 * replacements of the members the app calls, written from the app's callers.
 */
package com.mileno.libutil;

import android.util.Log;

/** Logging that can be switched off for release builds. */
public class Logger {

    private static boolean enabled = true;
    private static String defaultTag = "Logger";

    public static void init(boolean isDebug, String tag) {
        enabled = isDebug;
        defaultTag = tag;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag == null ? defaultTag : tag, String.valueOf(msg));
        }
    }
}
