/*
 * Exposes these public methods to a WebView page's JavaScript. Each action method forwards to an
 * abstract hook that a subclass fills in with the screen's behaviour. A few getters answer
 * directly from shared preferences, a static printer flag or device utilities. The Activity
 * supplies the application context for the notification check, and the stored WebView is not read
 * here. Methods marked @JavascriptInterface are called on a WebView background thread rather than
 * the UI thread, so hooks that touch views have to post to the main thread.
 */
package com.mileno.myzf.business.webview;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mileno.libutil.DeviceUtils;
import com.mileno.libutil.LogUtils;
import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.myzf.business.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebJsBridge {

    private Activity mActivity;
    private WebView mWebView;

    public WebJsBridge(Activity mActivity, WebView mWebView) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
    }

    /**
     * Closes the page.
     */
    @JavascriptInterface
    public void closeJs() {
        closePage();
    }

    /**
     * Starts scanning.
     */
    @JavascriptInterface
    public void scan() {
        scanAction();
    }

    /***
     * Selects a picture.
     */
    @JavascriptInterface
    public void appuploadimg() {
        actionSelectPhoto();
    }

    /***
     * Returns the stored token, or an empty string.
     */
    @JavascriptInterface
    public String getToken() {
        // Returns an empty string when no token is stored, so the page can treat "" as logged out,
        // the same rule UIHelperUtils.isLogin uses.
        return SharedPrefsHelper.getPref("token", "");
    }


    @JavascriptInterface
    public void login(String shopId, String userSign) {
        loginAction(shopId, userSign);
    }

    @JavascriptInterface
    public void logout() {
        logoutAction();
    }

    /**
     * Opens the IM chat.
     */
    @JavascriptInterface
    public void startChat() {
        startChatAction();
    }

    /**
     * Starts a one-to-one IM chat.
     */
    @JavascriptInterface
    public void talk(String contacter) {
        talkC2C(contacter);
    }


    @JavascriptInterface
    public void authorization(String args) {
        authorizationAction(args);
    }


    @JavascriptInterface
    public void msgcount(){
        msgcountAction();
    }

    @JavascriptInterface
    public void openprinter(){
        openprinterAction();
    }


    @JavascriptInterface
    public void printing(String content) {
        printingAction(content);
    }

    @JavascriptInterface
    public boolean printerstate(){

        // Reads a static flag on BaseActivity that all activities share; the page sees whatever
        // the printer connection code last set it to.
        return BaseActivity.isConnectPrinter;
    }



    /**
     * Returns the system version of the phone.
     */
    @JavascriptInterface
    public String getSystemVersion(){
        return  DeviceUtils.getSystemVersion();
    }

    @JavascriptInterface
    public void printersuccess(){
    }

    @JavascriptInterface
    public void printerfail(){
    }

    @JavascriptInterface
    public void disconnect(){
    }

    /**
     * Whether notifications are enabled for the app.
     */
    @JavascriptInterface
    public boolean noticestatus(){
        // Asks the system, through the application context, whether this app may post
        // notifications; the same check runs once for the log and once for the returned value.
        LogUtils.d("11",NotificationManagerCompat.from(mActivity.getApplication()).areNotificationsEnabled()+"");
        return NotificationManagerCompat.from(mActivity.getApplication()).areNotificationsEnabled();
    }

    /**
     * RequiresApi only warns callers during lint checks; the method itself does no OS version
     * check before calling the hook.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @JavascriptInterface
    public void listeningtest(){
        listeningtestAction();
    }


    @JavascriptInterface
    public void battery(){
        getBatteryAction();
    }

    /**
     * Returns device name, id and model as JSON and triggers a location request.
     */
    @JavascriptInterface
    public String deviceinfo(){

        // Fields are put one by one inside the try, so if one put throws, the fields already added
        // are still returned; the page always gets a JSON object string, possibly a partial one.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("devicename", DeviceUtils.getDeviceName());
            jsonObject.put("devicenumber",DeviceUtils.getDeviceId());
            jsonObject.put("devicemodel",DeviceUtils.getDeviceModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A location request is a side effect of reading device info; it is triggered after the
        // JSON is built and before it is returned, and its result goes through the subclass, not
        // through this return value.
        locationAction();
        LogUtils.d("deviceinfo=", "DeviceName=" + DeviceUtils.getDeviceName() + " ;DeviceId=" + DeviceUtils.getDeviceId() + " ;Model=" + DeviceUtils.getDeviceModel());
        return jsonObject.toString();
    }


    @JavascriptInterface
    public void location(){
        locationAction();
    }




    @JavascriptInterface
    public void callphone(String phone){
        callPhone(phone);
    }


    /**
     * Hooks run on the JavaScript thread and get the page's arguments unchanged, so
     * implementations must handle null or empty strings themselves.
     */
    protected abstract void closePage();

    protected abstract void scanAction();

    protected abstract void actionSelectPhoto();

    protected abstract void loginAction(String shopId, String userSign);

    protected abstract void logoutAction();

    protected abstract void talkC2C(String contacter);

    protected abstract void startChatAction();

    protected abstract void authorizationAction(String args);

    protected abstract void msgcountAction();

    protected abstract void printingAction(String content);

    protected abstract void openprinterAction();

    protected abstract void locationAction();

    protected abstract void listeningtestAction();

    protected abstract void getBatteryAction();

    protected abstract void callPhone(String phone);



}
