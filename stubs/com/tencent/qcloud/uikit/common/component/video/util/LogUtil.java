/*
 * In-memory stand-in for Tencent's IM UI kit (com.tencent.qcloud.uikit), over the in-memory IM
 * stand-in in com.tencent.imsdk: the IM service can't be had here.
 */
package com.tencent.qcloud.uikit.common.component.video.util;

import android.util.Log;

public class LogUtil {

    public static void e(String msg) {
        Log.e("TUIKit", msg);
    }
}
