/*
 * Holds process-wide state for the app and sets it up only when running in the main process. That
 * setup runs the IM UI kit and its offline-push listener, logging, crash reporting, utilities,
 * manifest meta-data and push, in that order, then stores the results in static fields. Other
 * classes read the gateway and page URLs, the shared OkHttp client, the common request parameters
 * and the main-thread Handler from here. Activities add themselves to a static list when created
 * and remove themselves when destroyed. The static getters return null until onCreate has run
 * loadMetaData, and getHttpClient needs appContext to be set first.
 */
package com.mileno.myzf.business.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.qcloud.uikit.BaseUIKitConfigs;
import com.tencent.qcloud.uikit.TUIKit;
import com.mileno.libutil.CrashHandler;
import com.mileno.libutil.Logger;
import com.mileno.libutil.ProcessUtils;
import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.libutil.Utils;
import com.mileno.myzf.business.location.AmapLocationManager;
import com.mileno.myzf.business.retrofit.SSLSocketFactoryUtils;
import com.mileno.myzf.business.utils.PushUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    // 腾讯云 IM 的 SDKAppID
    private static final int IM_SDK_APP_ID = 0;

    /**
     * Set only inside the main-process branch of onCreate, so in any other process it stays null.
     */
    public static Context appContext;
    public static AMapLocationClient locationClient = null;

    /**
     * Computed once, when the class is initialised, from the external storage root; the crash
     * handler writes under this directory.
     */
    public static final String businessDir = Environment.getExternalStorageDirectory() + "/myzfBusiness/";

    /**
     * A no-argument Handler binds to the looper of the thread that initialises this class.
     */
    private static Handler mainHandler = new Handler();

    private String channelName;//渠道号信息

    private static String gatewayPortal;
    private static String jspUrl;

    private static double latitude;
    private static double longitude;
    private static String address;

    private static OkHttpClient httpClient;

    /**
     * Activities add themselves here in onCreate and leave in onDestroy, as MainActivity does.
     */
    private static List<Activity> activities = new LinkedList<>();
    private static List<Activity> pendingActivities = new LinkedList<>();
    private static List<Activity> finishingActivities = new LinkedList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load during the
        // initialisation below.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 只在主进程中初始化
        String processName = ProcessUtils.getCurrentProcessName();
        // Extra processes of the app also create this Application; matching the package name
        // limits setup to the main process, and an empty name skips setup entirely.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {

            appContext = this;
            TUIKit.init(this, IM_SDK_APP_ID, BaseUIKitConfigs.getDefaultConfigs());

            PushUtil.getInstance();
            // The handler is empty, so IM offline-push notifications get no custom handling here.
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                }
            });


            Logger.init(false, "MyApplication");
            // Must follow the assignment of appContext above, because both the crash handler and
            // the crash reporter are given appContext.
            initCrashReport();
            Utils.init(appContext);
            loadMetaData();

            initJPush();

        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    //开启定位
    public static void startLocating(AmapLocationManager.LocationCallback callback) {
        // Each call replaces the callback on the shared manager, so only the most recent caller
        // receives location results.
        locationClient = AmapLocationManager.getInstance().getLocationClient();
        AmapLocationManager.getInstance().setCallback(callback);
        locationClient.startLocation();
    }


    /**
     * Missing keys leave the URL fields null, and so does a NameNotFoundException, which is only
     * printed; the channel is read only when the meta-data bundle exists.
     */
    private void loadMetaData() {
        try {
            //获取应用的基本信息
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            //获取meta-data信息
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                channelName = WalleChannelReader.getChannel(getApplicationContext());
                gatewayPortal = metaData.getString("MileNoGatewayPortal");
                jspUrl = metaData.getString("MileNoJspUrl");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void initCrashReport() {
        CrashHandler.getInstance().init(appContext, businessDir);
        // 初始化Bugly
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false);
    }


    // 获取全局Context
    public static Context getAppContext() {
        return appContext;
    }


    public static void setLatitude(double latitude) {
        MyApplication.latitude = latitude;
    }

    public static void setLongitude(double longitude) {
        MyApplication.longitude = longitude;
    }

    public static void setAddress(String address) {
        MyApplication.address = address;
    }

    public static String getGatewayPortal(){
        return gatewayPortal;
    }


    public static String getJspUrl(){
        return jspUrl;
    }

    //OkHttp对象
    public static OkHttpClient getHttpClient(){
        // Built on first use and reused afterwards, so the 30-second connect, read and write
        // timeouts and the SSL factory apply to every request made through it.
        if(httpClient == null){
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLSocketFactoryUtils.getSSLSocketFactory(appContext))
                    .build();

        }

        return httpClient;
    }


    //通用请求参数
    public static Map<String, Object> getCommonParams(){
        // A fresh map on each call, so callers can add keys. TreeMap keeps the keys sorted: token
        // plus type, apptype, limit and offset iterate as apptype, limit, offset, token, type.
        Map<String, Object> params = new TreeMap<>();
        // An empty string is sent when no token is stored.
        params.put("token", SharedPrefsHelper.getPref("token", ""));
        return params;
    }

   //添加Activity
    public static void addActivity(Activity activity){
        activities.add(activity);
    }

    //移除Activity
    public static void removeActivity(Activity activity){
        // remove(Object) drops only the first match, so an activity added twice stays in the list
        // once.
        if(activities.contains(activity)){
            activities.remove(activity);
        }
    }


    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());

        //设置免打扰时间
        JPushInterface.setSilenceTime(getApplicationContext(), 22, 30, 22, 30);
    }

}
