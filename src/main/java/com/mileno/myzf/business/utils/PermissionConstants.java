/*
 * These arrays are passed to PermissionManager's varargs methods, and each array is a group asked
 * for together.
 */
package com.mileno.myzf.business.utils;

import android.Manifest;

/**
 * The permission groups the app asks for.
 */
public class PermissionConstants {

    public static final String[] PERMS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The camera group also asks for storage read and write, so one request grants camera and
     * storage together.
     */
    public static final String[] PERMS_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMS_WRITE_READ = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMS_CALLPHONE = {Manifest.permission.CALL_PHONE};
    public static final String[] PERMS_BLUETOOTH = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
}
