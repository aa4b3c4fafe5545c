package com.mileno.myzf.business.utils;

/**
 * The app's one push helper, made when the application starts.
 */
public class PushUtil {

    private static PushUtil instance;

    private PushUtil() {
    }

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }
}
