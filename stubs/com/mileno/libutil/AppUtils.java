/*
 * Stand-in for the maker's utility library (com.mileno.libutil), which is not served: small working
 * replacements of the members the app calls, written from the app's callers.
 */
package com.mileno.libutil;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;

/** App-level helpers. */
public class AppUtils {

    public static String getVersionName() {
        return DeviceUtils.getVersionName();
    }

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /** A new suffix for temporary photo files, so each pick gets its own file. */
    public static String getTempFileName() {
        return "_" + System.currentTimeMillis();
    }

    /** Opens the system page of this app's notification settings. */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Runs the action now when on the handler's thread, else posts it there. */
    public static void runOnUiThread(Handler handler, Runnable action) {
        if (Looper.myLooper() == handler.getLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
