package com.mileno.myzf.business.receiver;

import cn.jpush.android.api.JPushInterface;

import com.mileno.myzf.business.global.MyApplication;

/**
 * The push alias of the logged-in shop.
 */
public class JpushUtils {

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    private static int sequence = 0;

    /**
     * ACTION_SET sets the alias, ACTION_DELETE removes it.
     */
    public static void onAliasAction(int action, String alias) {
        sequence++;
        switch (action) {
            case ACTION_SET:
                JPushInterface.setAlias(MyApplication.getAppContext(), sequence, alias);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(MyApplication.getAppContext(), sequence);
                break;
            default:
                break;
        }
    }

    /** Removes the alias and stops push. */
    public static void logOutJpush() {
        onAliasAction(ACTION_DELETE, null);
        JPushInterface.stopPush(MyApplication.getAppContext());
    }
}
