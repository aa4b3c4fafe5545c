/*
 * Stand-in for the maker's utility library (com.mileno.libutil), which is not served: small working
 * replacements of the members the app calls, written from the app's callers.
 */
package com.mileno.libutil;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts from any thread; they are shown on the main thread. */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showText(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> showText(text));
        }
    }

    public static void showToast(String text) {
        showText(text);
    }
}
