/*
 * In-memory stand-in for Tencent's IM UI kit (com.tencent.qcloud.uikit), over the in-memory IM
 * stand-in in com.tencent.imsdk: the IM service can't be had here.
 */
package com.tencent.qcloud.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

public class TUIKit {

    /** Sets the kit up: from here on the session list follows every message that arrives. */
    public static void init(Context context, int sdkAppId, BaseUIKitConfigs uiKitConfigs) {
        TIMManager.getInstance().addMessageListener(SessionManager.getInstance());
    }

    public static void login(String userId, String userSig, final IUIKitCallBack callBack) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess(null);
            }
        });
    }
}
