/*
 * Stand-in for the maker's utility library (com.mileno.libutil), which is not served: small working
 * replacements of the members the app calls, written from the app's callers.
 */
package com.mileno.libutil;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Typed access to the app's default shared preferences; the default value gives the type. */
public class SharedPrefsHelper {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.getApp());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPref(String key, T defValue) {
        Object value = prefs().getAll().get(key);
        return value == null ? defValue : (T) value;
    }

    public static void putPref(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void removePref(String key) {
        prefs().edit().remove(key).apply();
    }
}
