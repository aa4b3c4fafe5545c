/*
 * In-memory stand-in for Tencent's IM UI kit (com.tencent.qcloud.uikit), over the in-memory IM
 * stand-in in com.tencent.imsdk: the IM service can't be had here.
 */
package com.tencent.qcloud.uikit;

public class BaseUIKitConfigs {

    public static BaseUIKitConfigs getDefaultConfigs() {
        return new BaseUIKitConfigs();
    }
}
