/*
 * checkPermission is true only when every listed permission is granted. requestPermission shows
 * the rationale where needed and asks. The result comes back under the given requestCode.
 */
package com.mileno.myzf.business.utils;

import android.app.Activity;
import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Runtime permissions through EasyPermissions; the answer reaches the activity's permission
 * callbacks.
 */
public class PermissionManager {

    public static boolean checkPermission(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermission(Activity activity, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
    }
}
