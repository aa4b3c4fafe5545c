/*
 * Ties the app's login session, held as a token and account fields in shared preferences, to the
 * IM SDK, the push alias and the web pages. loginSuccess and logOutApp each send one event to
 * push, IM and an EventBus message that the web pages react to. loginIM and toC2CChat both log in
 * as "shop_" plus the stored sno, using the stored usersig, and only when the IM SDK reports no
 * logged-in user. toC2CChat then hands off to openChatWithProfile, which fetches the peer's
 * profile before starting ChatActivity. A successful loginIM also fetches the user's own profile
 * to store the avatar, and every IM result arrives later in a callback.
 */
package com.mileno.myzf.business.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.mileno.libutil.LogUtils;
import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.libutil.ToastUtils;
import com.mileno.myzf.business.bean.EventBusMsgBean;
import com.mileno.myzf.business.main.activity.MainActivity;
import com.mileno.myzf.business.receiver.JpushUtils;
import com.mileno.myzf.business.tencentim.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Helpers for login state, logout and IM chat navigation.
 */

public class UIHelperUtils {

    private static final String TAG = "UIHelperUtils";

    /**
     * Whether a user is logged in; opens the main page if not.
     *
     * @param mContext
     * @return
     */
    public static boolean isLogin(Context mContext) {
        // An empty or absent token counts as logged out, and the check then launches MainActivity
        // from the given context as a side effect, so a caller only has to stop its own work when
        // false comes back.
        String token = SharedPrefsHelper.getPref("token", "");
        if (TextUtils.isEmpty(token)) {
            mContext.startActivity(new Intent(mContext, MainActivity.class));
            return false;
        }
        return true;
    }

    /**
     * The EventBus "logout" message goes out first, then the IM logout (asynchronous, result only
     * logged), then the push stop, and the cached user data is cleared last; the context argument
     * is not read.
     */
    public static void logOutApp(Context context) {
        //notify the H5 pages about the logout
        EventBus.getDefault().post(new EventBusMsgBean("logout"));
        //log out of IM
        logoutIM();
        //stop JPush
        JpushUtils.logOutJpush();
        //clear cached user data
        CacheUtils.clearUserData();
    }

    /**
     * Called after a successful login.
     */
    public static void loginSuccess(Context context) {


        //set the JPush alias
        JpushUtils.onAliasAction(JpushUtils.ACTION_SET, SharedPrefsHelper.getPref("sno", ""));

        //log in to IM
        loginIM();

        //notify the H5 pages about the login
        EventBus.getDefault().post(new EventBusMsgBean("loginSuccess"));

    }



    /**
     * Logs in to IM if no IM user is logged in yet.
     */
    public static void loginIM() {
        // The IM identity is derived rather than stored: sno "1001" logs in as "shop_1001", and
        // toC2CChat builds the same identifier, so the two must stay in step.
        String userId = SharedPrefsHelper.getPref("sno", "");
        String usersig = SharedPrefsHelper.getPref("usersig", "");

        // A non-empty login user skips the call entirely, so this never logs in twice; an empty
        // sno still produces "shop_" and is attempted.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            TUIKit.login("shop_" + userId, usersig, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    LogUtils.d("IM", "IM\u767b\u5f55\u6210\u529f");
                    // Listeners learn that the IM session is usable only here, after the SDK
                    // confirms it; the own profile is then fetched so the avatar gets cached.
                    EventBus.getDefault().post(new EventBusMsgBean("loginSuccessIM"));
                    getImSelfProfile();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // Failure is only logged: there is no retry and no event, so listeners waiting
                    // for "loginSuccessIM" hear nothing.
                    LogUtils.d("IM", "IM\u767b\u5f55\u5931\u8d25,errCode\uff1a" + errCode + ",errMsg:" + errMsg);
                }
            });
        }
    }


    /**
     * Sums the unread counts of all IM conversations.
     */
    public static int getUnreadTotal() {
        // Conversations that the session manager cannot convert (null) are skipped; for example,
        // three conversations with 2, 0 and 5 unread give 7, and no conversations give 0.
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        List<SessionInfo> infos = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            TIMConversation item = list.get(i);
            SessionInfo sessionInfo = SessionManager.getInstance().TIMConversation2SessionInfo(item);
            if (sessionInfo != null) {
                total += sessionInfo.getUnRead();
                infos.add(sessionInfo);
            }
        }
        return total;
    }


    /**
     * Logs out of IM.
     */
    public static void logoutIM() {
        // Asynchronous: the method returns before the logout completes and both outcomes are only
        // logged, so logOutApp carries on whatever the result.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtils.d("IM", "IM logout success");
            }
        });
    }

    /**
     * Loads the own IM profile and stores the avatar.
     */
    public static void getImSelfProfile() {
        // Of the fetched profile, only the face URL is persisted, under "avatar"; the nickname
        // goes only to the log.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "getSelfProfile failed: " + i + " desc");
            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {

                Log.e(TAG, "getSelfProfile succ");
                Log.e(TAG, "identifier: " + timUserProfile.getIdentifier() + " nickName: "
                        + timUserProfile.getNickName() + " remark: " + " faceUrl: "
                        + timUserProfile.getFaceUrl());

                HashMap<String, String> map = new HashMap<>();
                map.put("nickname", timUserProfile.getNickName());
                map.put("faceUrl", timUserProfile.getFaceUrl());
                SharedPrefsHelper.putPref("avatar", timUserProfile.getFaceUrl());
            }
        });
    }

    public static void openChatWithProfile(final Activity activity, final String peer) {

        //load the peer's profile, then open the chat
        List<String> users = new ArrayList<>();
        users.add(peer);
        // The chat opens only from onSuccess; the first returned profile supplies the chat title's
        // nickname and the stored icon, and on error a toast is shown and no chat starts.
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.d("IM", "getUsersProfile failed\uff0ccode\uff1a" + i + "\uff0cdesc\uff1a" + s);
                ToastUtils.showText("\u767b\u5f55\u5931\u8d25\uff0c\u8fd8\u672a\u5f00\u901aIM\u804a\u5929\u529f\u80fd");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                LogUtils.d("IM", "getUsersProfile success");
                for (TIMUserProfile res : timUserProfiles) {
                    LogUtils.d("IM", "identifier: " + res.getIdentifier() + " nickName: "
                            + res.getNickName() + " remark: " + " faceUrl: "
                            + res.getFaceUrl());
                }
                // Written before ChatActivity starts, so the value is already in preferences when
                // the chat screen opens.
                SharedPrefsHelper.putPref("IM_CHHAT_ICON", timUserProfiles.get(0).getFaceUrl());
                ChatActivity.start(activity, peer, timUserProfiles.get(0).getNickName());

            }
        });

    }

    /**
     * Opens a one-to-one chat, logging in to IM first if needed.
     *
     * @param peer the chat partner
     */
    public static void toC2CChat(final Activity activity, final String peer) {
        // Same identifier scheme as loginIM, but a success here posts no "loginSuccessIM" event
        // and fetches no own profile, and a failure shows a toast instead of only logging.
        String userId = SharedPrefsHelper.getPref("sno", "");
        String usersig = SharedPrefsHelper.getPref("usersig", "");
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            TUIKit.login("shop_" + userId, usersig, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    LogUtils.d("UIHelperUtils", "\u767b\u5f55\u6210\u529f");
                    openChatWithProfile(activity, peer);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ToastUtils.showText("\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            });
        } else {
            // Already logged in to IM, so the code goes straight to the profile lookup.
            openChatWithProfile(activity, peer);
        }

    }

}
