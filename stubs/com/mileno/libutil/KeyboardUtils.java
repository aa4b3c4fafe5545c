/*
 * Stand-in for the maker's utility library (com.mileno.libutil), which is not served: small working
 * replacements of the members the app calls, written from the app's callers.
 */
package com.mileno.libutil;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.WeakHashMap;

/** Soft keyboard state, from the part of the window the keyboard covers. */
public class KeyboardUtils {

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    private static final WeakHashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new WeakHashMap<>();

    /** Height of the window part that the keyboard covers, 0 when it is hidden. */
    private static int softInputHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int covered = decor.getBottom() - visible.bottom;
        // Below this the difference is a navigation bar, not a keyboard.
        return covered > decor.getResources().getDisplayMetrics().density * 200 ? covered : 0;
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return softInputHeight(activity) > 0;
    }

    public static void registerSoftInputChangedListener(final Activity activity, final OnSoftInputChangedListener listener) {
        final int[] last = {softInputHeight(activity)};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            int height = softInputHeight(activity);
            if (height != last[0]) {
                last[0] = height;
                listener.onSoftInputChanged(height);
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        LISTENERS.put(activity, layoutListener);
    }

    public static void unregisterSoftInputChangedListener(Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = LISTENERS.remove(activity);
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
