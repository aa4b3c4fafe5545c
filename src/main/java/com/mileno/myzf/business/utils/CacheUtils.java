package com.mileno.myzf.business.utils;

import com.mileno.libutil.SharedPrefsHelper;

/**
 * The logged-in user's data kept in the shared preferences.
 */
public class CacheUtils {

    private static final String[] USER_KEYS = {"token", "sno", "usersig", "avatar", "IM_CHHAT_ICON", "wxid", "zfbid", "orderid"};

    /** Stores the shop's id and its IM signature, which loginSuccess and loginIM read. */
    public static void saveUserInfo(String sno, String usersig) {
        SharedPrefsHelper.putPref("sno", sno);
        SharedPrefsHelper.putPref("usersig", usersig);
    }

    /** Forgets everything stored for the user. */
    public static void clearUserData() {
        for (String key : USER_KEYS) {
            SharedPrefsHelper.removePref(key);
        }
    }
}
