/*
 * Hosts the shop's web pages in a WebView and acts as their native shell. The page calls a bridge
 * registered as "App", and each callback starts a native feature such as scanning, photo picking,
 * dialing, chat, Alipay authorization, printing, battery, location, or login and logout. Results
 * flow back as "javascript:" URLs loaded through sendString, with string arguments quoted by
 * jsStringLiteral. Multi-step work is joined through fields: tempFileName links the camera, crop
 * and upload steps, while scanRequested and phoneNumber carry the request across permission
 * prompts. Activity results and permission grants are dispatched by numeric request codes,
 * EventBus messages drive reloads, new-order alerts and printer state, and initView fixes the
 * startup order so the WebView and intent extras are ready before the first page loads.
 */
package com.mileno.myzf.business.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.yalantis.ucrop.UCrop;
import com.mileno.libutil.AppUtils;
import com.mileno.libutil.FileUtils;
import com.mileno.libutil.ImageUtils;
import com.mileno.libutil.KeyboardUtils;
import com.mileno.libutil.LogUtils;
import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.libutil.ToastUtils;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.base.BaseActivity;
import com.mileno.myzf.business.bean.AliAuthResult;
import com.mileno.myzf.business.bean.EventBusMsgBean;
import com.mileno.myzf.business.bean.VersionInfoBean;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.location.AmapLocationManager;
import com.mileno.myzf.business.profile.viewholder.DialogTipViewHolder;
import com.mileno.myzf.business.profile.viewholder.SelectImageViewHolder;
import com.mileno.myzf.business.receiver.BatteryReceiver;
import com.mileno.myzf.business.retrofit.ApiConstant;
import com.mileno.myzf.business.retrofit.CallbackListener;
import com.mileno.myzf.business.retrofit.NetWork;
import com.mileno.myzf.business.retrofit.RetrofitUtils;
import com.mileno.myzf.business.tencentim.SessionActivity;
import com.mileno.myzf.business.utils.CacheUtils;
import com.mileno.myzf.business.utils.DialogUtils;
import com.mileno.myzf.business.utils.GsonUtils;
import com.mileno.myzf.business.utils.PermissionConstants;
import com.mileno.myzf.business.utils.PermissionManager;
import com.mileno.myzf.business.utils.ThreadManager;
import com.mileno.myzf.business.utils.UIHelperUtils;
import com.mileno.myzf.business.widget.WebViewWithProgress;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own EasyPermissions callback, so permission results reach onPermissionsGranted and
 * onPermissionsDenied here. It is also the listener NetWork.post reports to, through onSuccess and
 * onFailure.
 */
public class WebViewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * 提示音播放器
     */
    MediaPlayer orderSoundPlayer;
    /**
     * Wrapper from the layout. configureWebView takes its inner WebView from it. It also receives
     * the results for request codes 3 and 4, and gets first look at permission results.
     */
    WebViewWithProgress webViewWithProgress;
    /**
     * webview
     */
    private WebView webView;
    /**
     * 从消息中打开设为true
     */
    private boolean fromMessage;
    /**
     * 从消息中打开时加载的链接
     */
    private String msgUrl;
    /**
     * 头像临时存储位置
     */
    private String tempFileName;
    /**
     * 打开页面的URL
     */
    private String jspUrl;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 城市
     */
    private String city;
    /**
     * 电池广播接收器
     */
    private BatteryReceiver batteryReceiver;

    /**
     * 打印机连接成功提示音
     */
    private MediaPlayer printerConnectedPlayer;
    /**
     * Tone for a failed printer connection. Like the other players, it is released and recreated
     * for each play unless it is still playing.
     */
    private MediaPlayer printerFailPlayer;
    /**
     * 图片上传进度
     */
    private ProgressDialog uploadProgressDialog;
    /**
     * Filled from the "api/app/version" response and read by checkAndDownloadUpdate.
     */
    private VersionInfoBean versionInfo;
    /**
     * 是否销毁历史记录
     */
    private boolean clearHistoryOnFinish = false;
    /**
     * Stored by the bridge's callPhone so dialPhone can still read it when permissionCallPhoneTask
     * is rerun after the grant, which happens without arguments.
     */
    String phoneNumber = "";

    /**
     * True from a scan request until startScanner runs. It tells the camera-permission paths
     * whether a grant should open the scanner or the photo camera.
     */
    private boolean scanRequested = false;
    /**
     * 图片上传，最大宽度/高度
     */
    int maxImageSize = 300;
    /**
     * 支付宝授权回调
     */
    @SuppressLint("HandlerLeak")
    private Handler aliAuthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, which is the value aliAuth posts, and msg.obj is the map
            // returned by AuthTask.authV2. The handler was built with the no-argument constructor
            // on the main thread where the activity is created, so this runs on the UI thread and
            // may touch the WebView.
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                AliAuthResult aliAuthResult = new AliAuthResult((Map<String, String>) msg.obj, true);

                String resultStatus = aliAuthResult.getResultStatus();
                String resultCode = aliAuthResult.getResultCode();
                //判断resultStatus 为“9000”且result_code
                //为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                    String aliUserId = aliAuthResult.getAliUserId();
                    String authCode = aliAuthResult.getAuthCode();

                    JSONObject json = new JSONObject();
                    try {
                        json.put("touserid", aliUserId);
                        json.put("auth_code", authCode);
                        sendString("javascript: ReturnAuthorization(" + jsStringLiteral(json.toString()) + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // 其他状态值则为授权失败
                    ToastUtils.showText("支付宝授权失败");
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        // Order matters here. initWebView must run before loadHomePage, because sendString
        // silently drops messages while webView is null. readIntentExtras must run before
        // loadHomePage, which reads fromMessage and msgUrl.
        registerBatteryReceiver();
        checkAppVersion();
        registerEventBus();
        configureStrictMode();
        initWebView();
        readIntentExtras();
        checkIMLogin();
        loadHomePage();
        // Each time the soft keyboard changes height and ends up hidden, the page's inputblur() is
        // called so its focused field can react.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (!KeyboardUtils.isSoftInputVisible(WebViewActivity.this)) {
                    sendString("javascript: inputblur()");
                }
            }
        });
        checkNotifySetting();
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    private void registerBatteryReceiver() {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered. onDestroy unregisters it.
        registerReceiver(batteryReceiver, batteryFilter);
    }

    /**
     * 判断时候重新登录im
     */
    public void checkIMLogin() {
        // An empty login user means there is no IM session, so a login is started and no count is
        // sent yet. With a live session, the watcher is added and the current unread total is
        // pushed to the page.
        String loginUser = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(loginUser)) {
            UIHelperUtils.loginIM();
        } else {
            addUnreadWatcher();
            int total = UIHelperUtils.getUnreadTotal();
            // The count is posted to the main handler so the WebView call runs on the UI thread
            // even when the bridge's msgcountAction reaches this from its background thread.
            AppUtils.runOnUiThread(MyApplication.getMainHandler(), () -> sendString("javascript: msgcount('" + total + "')"));
        }
    }

    private void addUnreadWatcher() {
        // The watcher forwards every new unread total to the page's msgcount as a quoted number
        // string, e.g. msgcount('3').
        SessionManager.getInstance().addUnreadWatcher(new SessionManager.MessageUnreadWatcher() {
            @Override
            public void updateUnread(int count) {
                sendString("javascript: msgcount('" + count + "')");
            }
        });
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        webViewWithProgress = findViewById(R.id.webview);
        configureWebView(webViewWithProgress);
    }

    private void readIntentExtras() {
        jspUrl = MyApplication.getJspUrl();
        // Extras are optional. Without them, fromMessage stays false and the fixed home page
        // loads.
        Bundle dataFromIntent = getIntent().getExtras();
        if (dataFromIntent != null) {
            fromMessage = dataFromIntent.getBoolean("isMsg", false);
            msgUrl = dataFromIntent.getString("msgUrl");
        }
    }

    private void loadHomePage() {
        // A message launch loads msgUrl exactly as passed in the intent. Every other launch loads
        // the fixed home page.
        sendString(fromMessage ? msgUrl : "https://shop.example/webshop/html/01index.html");
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void configureWebView(WebViewWithProgress webViewWithProgress) {
        webView = webViewWithProgress.getWebView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_NEVER_ALLOW blocks http subresources on https pages. The wide viewport
            // with overview mode fits the page width to the screen.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }
        webView.requestFocus();

        //设置Web缓存
        String appCachePath = Environment.getExternalStorageDirectory() + "/MyzfBusinessCache";
        // The mkdir result is ignored, so an already existing folder is fine. Both the database
        // and app-cache paths point into it.
        File file = new File(appCachePath);
        file.mkdir();
        webSettings.setDatabasePath(appCachePath);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        // Pages call these overrides through window.App. WebView invokes bridge methods on its own
        // background thread, which is why the callbacks that touch views, players or permissions
        // hop to runOnUiThread.
        WebJsBridge jsBridge = new WebJsBridge(this, webView) {
            @Override
            protected void scanAction() {
                // Setting the flag before the permission check lets a grant that arrives later
                // still open the scanner instead of the photo camera.
                scanRequested = true;
                permissionCameraTaskScan();
            }

            @Override
            protected void actionSelectPhoto() {
                // Cleared so a camera grant that follows the photo sheet opens the photo camera
                // rather than the scanner.
                scanRequested = false;
                openImageSourceDialog();
            }

            @Override
            protected void callPhone(String phoneNumber) {
                WebViewActivity.this.phoneNumber = phoneNumber;
                permissionCallPhoneTask();
            }

            @Override
            protected void talkC2C(String toUid) {
                // A null uid is ignored, so no chat screen opens.
                if (toUid != null) {
                    UIHelperUtils.toC2CChat(WebViewActivity.this, toUid);
                }
            }

            @Override
            protected void authorizationAction(String aliAuthinfo) {
                aliAuth(aliAuthinfo);
            }

            @Override
            protected void msgcountAction() {
                checkIMLogin();
            }

            @Override
            protected void openprinterAction() {
                // Asks before connecting a printer. What the answer triggers is handled by
                // DialogTipViewHolder, keyed by action 3.
                showTipDialog("是否需要连接打印机？", 3);
            }

            @Override
            protected void printingAction(String printinfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bluetoothPrint(printinfo);
                    }
                });
            }

            @Override
            protected void listeningtestAction() {
                runOnUiThread(new Runnable() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void run() {
                        playNewOrderSound();
                    }
                });
            }

            @Override
            protected void getBatteryAction() {
                // This text is only logged. The page receives getBatteryPercent alone, via
                // currentBattery.
                String batteryInfo = "CurrentLevel =" + batteryReceiver.getCurrentLevel()
                        + " Total=" + batteryReceiver.getTotal()
                        + " percent=" + batteryReceiver.getBatteryPercent();
                runOnUiThread(new Runnable() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void run() {
                        LogUtils.d("bat=", batteryInfo);
                        sendString("javascript: currentBattery('" + batteryReceiver.getBatteryPercent() + "')");
                    }
                });
            }

            @Override
            protected void locationAction() {
                runOnUiThread(new Runnable() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void run() {
                        permissionLocationTask();
                    }
                });
            }

            @Override
            protected void loginAction(String shopId, String userSign) {
                // The shop id and user signature are cached first, then the IM login starts
                // through UIHelperUtils.loginSuccess.
                LogUtils.d(TAG, "登录成功=shopId" + shopId);
                CacheUtils.saveUserInfo(shopId, userSign);
                //登录im
                UIHelperUtils.loginSuccess(WebViewActivity.this);
            }

            @Override
            protected void logoutAction() {
                LogUtils.d(TAG, "登出");
                UIHelperUtils.logOutApp(WebViewActivity.this);
            }

            @Override
            protected void startChatAction() {
                Intent intent = new Intent(WebViewActivity.this, SessionActivity.class);
                startActivity(intent);
            }

            @Override
            protected void closePage() {
                // Finishing the activity leads to onDestroy, which tears down the WebView and the
                // registrations.
                finish();
            }
        };
        webView.addJavascriptInterface(jsBridge, "App");
        // PageWebViewClient decides which links stay inside this WebView.
        webView.setWebViewClient(new PageWebViewClient());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
    public void onEventReload(EventBusMsgBean event) {
        // Switching on a String throws NullPointerException for a null message, so every posted
        // EventBusMsgBean needs one. Unknown messages fall to default and are ignored.
        switch (event.getMessage()) {
            case "reload":
                webView.reload();
                break;
            // Tells the page a new order arrived, so it can refresh or alert.
            case "jpushaction_order_notify"://极光推送新订单
                sendString("javascript: orderCome()");
                break;
            case "refreshMsgIm":
            // Both cases re-register the unread watcher and push the current total, keeping the
            // badge right after an IM login or refresh.
            case "loginSuccessIM":
                addUnreadWatcher();
                int total = UIHelperUtils.getUnreadTotal();
                sendString("javascript: msgcount('" + total + "')");
                break;
            case "printer_setting":
                permissionBluetoothTask();
                break;
            case "bt_state_connected":
                isConnectPrinter = true;
                ToastUtils.showText("连接打印机成功");
                // The tone restarts only when no earlier tone is playing. The old player is
                // released before a new one replaces it. printersuccess() is sent only in this
                // branch, so a repeat event during the tone neither replays it nor notifies the
                // page.
                if (printerConnectedPlayer == null || !printerConnectedPlayer.isPlaying()) {
                    if (printerConnectedPlayer != null) {
                        printerConnectedPlayer.release();
                    }
                    printerConnectedPlayer = MediaPlayer.create(WebViewActivity.this, R.raw.printer_connection_successful);
                    printerConnectedPlayer.start();
                    sendString("javascript: printersuccess()");
                }
                break;
            case "printerfail":
                // The page hears about every failure, but the tone plays only when the previous
                // one has finished.
                sendString("javascript: printerfail()");
                isConnectPrinter = false;
                if (printerFailPlayer == null || !printerFailPlayer.isPlaying()) {
                    if (printerFailPlayer != null) {
                        printerFailPlayer.release();
                    }
                    printerFailPlayer = MediaPlayer.create(WebViewActivity.this, R.raw.printer_connection_fail);
                    printerFailPlayer.start();
                }
                break;
            case "order_automatic":
                // Fetches print data for the stored order id. The response is printed in
                // onSuccess.
                requestPrintInfo();
                break;
            case "notify_open":
                AppUtils.openNotificationSettings(this);
                break;
            default:
                break;
        }


    }


    /**
     * 弹出选择图片框
     */
    private void openImageSourceDialog() {
        // Creates the working folder first, because the camera and the cropper both write temp
        // files into it.
        AppUtils.createDir(MyApplication.businessDir);
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.layout_selectphoto_dialog, null);
        Dialog dialog = DialogUtils.showActionSheetDialog(context, dialogView);

        // A fresh name for each dialog. The camera output, crop destination and upload all derive
        // temp<name>.jpg from this field, so it must stay unchanged until compressAndUpload has
        // read it.
        tempFileName = AppUtils.getTempFileName();
        //绑定监听
        ButterKnife.bind(new SelectImageViewHolder(this, tempFileName), dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataFromResult) {
        super.onActivityResult(requestCode, resultCode, dataFromResult);

        // Closes the dialog DialogUtils is showing before any result is handled.
        DialogUtils.dismissDialog();

        // Codes 3 and 4 report back to the WebView wrapper, 11 is a gallery pick, 12 is a camera
        // shot, UCrop.REQUEST_CROP is the cropper and 101 is the scanner.
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    // Code 4 reports only success or failure, with no Uri.
                    webViewWithProgress.onActivityCallBack(true, null);
                } else {
                    webViewWithProgress.onActivityCallBack(false, null);
                }
                break;
            case 3:
                // Code 3 hands the chosen Uri to the wrapper. A cancel still reports false with a
                // null Uri, while a success without a Uri only toasts.
                if (resultCode == RESULT_OK) {
                    if (dataFromResult != null) {
                        Uri uri = dataFromResult.getData();
                        if (uri != null) {
                            webViewWithProgress.onActivityCallBack(false, uri);
                        } else {
                            ToastUtils.showText("获取数据为空");
                        }
                    }
                } else {
                    webViewWithProgress.onActivityCallBack(false, null);
                }

                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    // A gallery pick sends its content Uri to the cropper. A pick without a Uri
                    // only shows a toast.
                    Uri data = dataFromResult.getData();
                    if (data != null) {
                        startCrop(data);
                    } else {
                        ToastUtils.showText(getString(R.string.toast_cannot_retrieve_selected_image));
                    }
                }
                break;
            case 12:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to the EXTRA_OUTPUT file set in openCamera, so the image is
                    // read back from that same path rather than from the result intent.
                    Uri data = Uri.fromFile(new File(MyApplication.businessDir, "temp" + tempFileName + ".jpg"));
                    if (data != null) {
                        startCrop(data);
                    } else {
                        ToastUtils.showText(getString(R.string.toast_cannot_retrieve_selected_image));
                    }
                }
                break;
            case UCrop.REQUEST_CROP:
                // An error shows the cropper's message. A success leaves the cropped image at
                // temp<name>.jpg, where compressAndUpload picks it up.
                if (resultCode == UCrop.RESULT_ERROR) {
                    handleCropError(dataFromResult);
                } else if (resultCode == RESULT_OK) {
                    /**
                     * 压缩并上传图片
                     */
                    compressAndUpload();
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    if (dataFromResult != null) {
                        // The scanner returns its text under "codedContent". It is quoted before
                        // reaching scan2, so quotes or backslashes in a scanned code cannot end
                        // the JavaScript string early.
                        String content = dataFromResult.getStringExtra("codedContent");
                        sendString("javascript: scan2(" + jsStringLiteral(content) + ")");
                    }
                }
                break;
            default:
                break;
        }


    }

    private void startCrop(@NonNull Uri uri) {
        String destinationFileName = "temp" + tempFileName + ".jpg";

        // For a camera shot the source and destination are the same temp file, so the crop
        // replaces the original photo.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(MyApplication.businessDir, destinationFileName)));

        // The options from configureCrop are applied first, and the set built below is applied
        // after them.
        uCrop = configureCrop(uCrop);

        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 2, 3);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.white));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.bg_title_bar));
        options.setToolbarWidgetColor(ActivityCompat.getColor(this, R.color.ts_main));
        options.setActiveWidgetColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        // Square crops only, and the result is capped at 640×640 pixels before compressImage
        // shrinks it further to maxImageSize.
        options.withAspectRatio(1, 1);
        options.withMaxResultSize(640, 640);
        uCrop.withOptions(options);

        uCrop.start(this);
    }

    private UCrop configureCrop(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setShowCropFrame(true);
        // JPEG at quality 90, which matches the .jpg destination name.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setHideBottomControls(true);

        return uCrop.withOptions(options);
    }

    private void handleCropError(@NonNull Intent result) {
        // UCrop.getError pulls the stored throwable from the result intent. When there is none, a
        // generic failure toast is shown.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "图片裁剪失败", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // The toolbar back button follows the same rules as the hardware back key.
        goBackOrFinish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the activity closes only through goBackOrFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static String jsStringLiteral(String value) {
        String text = String.valueOf(value);
        // The capacity covers the two quotes when nothing needs escaping. Escapes grow the builder
        // as needed.
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                // Locale.ROOT keeps the hex digits ASCII on any device locale. %04x pads to four
                // lowercase digits, e.g. 0x27 gives 0027.
                sb.append("\\u").append(String.format(Locale.ROOT, "%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Single entry point for both page URLs and "javascript:" calls, and both go through loadUrl
     * with the agent headers. WebView must be used on the UI thread, so callers off that thread
     * post here first. Calls made before configureWebView sets webView are dropped.
     */
    private void sendString(String message) {
        LogUtils.d("WebviewActivity", message);
        if (webView != null) {
            webView.loadUrl(message, AppAgentHeaders.getAgentHeaders(this));
        }
    }

    /**
     * 返回上级或finish
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            String url = webView.getUrl();
            // The listed pages close the activity instead of stepping back, so back never leads
            // from them into earlier history. Any other page with history steps back one entry.
            if (url.contains("https://shop.example/webshop/html/login.html") || url.contains("/html/login.html") || url.contains("https://shop.example/webshop/html/01index.html") || url.contains("/html/01index.html") || url.contains("/html/02order.html") || url.contains("/html/11store.html") || url.contains("html/24mine.html")) {
                finish();
            } else {
                webView.goBack();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onSuccess(String route, int code, JsonObject jsonObject, String msg) {
        // Routes must equal the strings posted in checkAppVersion and requestPrintInfo exactly,
        // including the leading slash of the print route.
        switch (route) {
            case "api/app/version":
                if (code == ApiConstant.RESULT_SUCCESS) {
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    if (data != null) {
                        // The parsed bean is stored before checkAndDownloadUpdate reads it.
                        versionInfo = GsonUtils.jsonToBean(data.toString(), VersionInfoBean.class);
                        checkAndDownloadUpdate();
                    }
                }
                break;
            case "/api/orderList/printinfo":
                if (code == ApiConstant.RESULT_SUCCESS) {
                    JsonArray printinfo = jsonObject.getAsJsonArray("data");
                    if (printinfo != null) {
                        // The print data array is passed to bluetoothPrint as JSON text.
                        bluetoothPrint(printinfo.toString());
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onFailure(String route, String error) {

    }

    /**
     * 图片上传
     */
    private void uploadImage(File tempFile) {
        // Sends the file as multipart field "mfile". When the file is missing, only the progress
        // dialog is closed.
        if (tempFile.exists()) {
            RetrofitUtils.okHttpUpload("api/file/upload", "mfile", tempFile, new CallbackListener() {
                @Override
                public void onSuccess(String route, int code, JsonObject jsonObject, String msg) {
                    dismissUploadProgress();
                    //删除照片
                    FileUtils.deleteFile(new File(MyApplication.businessDir));
                    if (code == ApiConstant.RESULT_SUCCESS) {
                        LogUtils.d(TAG, MyApplication.getGatewayPortal() + "api/file/upload" + "\n" + jsonObject.toString());
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        if (data != null) {
                            // The data object must contain "fileurl": without it, data.get returns
                            // null and getAsString throws. The URL is then posted to the main
                            // handler and passed quoted to appuploadimg.
                            String path = data.get("fileurl").getAsString();
                            //传递文件路径给web
                            AppUtils.runOnUiThread(MyApplication.getMainHandler(), () -> sendString("javascript: appuploadimg(" + jsStringLiteral(path) + ")"));
                        }
                    } else {
                        dismissUploadProgress();
                        ToastUtils.showText(msg);
                    }
                }

                @Override
                public void onFailure(String route, String error) {
                    dismissUploadProgress();
                    ToastUtils.showText(error);
                }
            });
        } else {
            dismissUploadProgress();
        }
    }


    // 注册事件总线
    private void registerEventBus() {
        // EventBus throws when the same subscriber registers twice, so the check makes a repeated
        // call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    // 注销事件总线
    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy. After destroy, the WebView must not be used
        // again.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // This pairs with registerBatteryReceiver. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so this relies on initView having run.
        unregisterReceiver(batteryReceiver);
        unregisterEventBus();
        KeyboardUtils.unregisterSoftInputChangedListener(this);
        LogUtils.d(TAG, "登出");
    }

    protected void showUploadProgress() {

        // Each call creates a new dialog and overwrites the field. dismissUploadProgress can close
        // only the one stored last.
        uploadProgressDialog = new ProgressDialog(context);
        uploadProgressDialog.setMessage("图片上传中...");
        uploadProgressDialog.setCanceledOnTouchOutside(false);
        uploadProgressDialog.show();
    }

    protected void dismissUploadProgress() {
        // Nothing is dismissed while the activity is finishing, and the field is cleared only
        // after an actual dismiss. context must be an Activity for the cast.
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing() && context != null && !((Activity) context).isFinishing()) {
            uploadProgressDialog.dismiss();
            uploadProgressDialog = null;
        }
    }

    @AfterPermissionGranted(3002)
    public void permissionCallPhoneTask() {
        if (PermissionManager.checkPermission(this, PermissionConstants.PERMS_CALLPHONE)) {
            dialPhone();
        } else {
            PermissionManager.requestPermission(this, "为了正常使用，请允许拨打电话权限!", 3002, PermissionConstants.PERMS_CALLPHONE);
        }
    }

    /**
     * Same ask-then-act pattern with code 3006. It is reached from the "printer_setting" event and
     * ends in checkBluetooth.
     */
    @AfterPermissionGranted(3006)
    public void permissionBluetoothTask() {
        if (PermissionManager.checkPermission(this, PermissionConstants.PERMS_BLUETOOTH)) {
            checkBluetooth();
        } else {
            PermissionManager.requestPermission(this, "为了正常使用，请允许蓝牙权限!", 3006, PermissionConstants.PERMS_BLUETOOTH);
        }
    }


    /**
     * Keeps shop pages inside the WebView with the agent headers, and hands other links to outside
     * apps.
     */
    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(TAG, "跳转的url:" + url);
            // Both branches return true, so the WebView never loads a link by itself. Shop URLs
            // are reloaded through sendString so they carry the agent headers.
            if (WebViewWithProgress.isShopPage(url)) {
                WebViewActivity.this.sendString(url);
            } else {
                // Other hosts open outside the shell, away from the native bridge
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // When no app can open the link, it is dropped without notice.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d(TAG, "finish url:" + url);
            // A one-shot flag: history is cleared after the next finished load, then the flag
            // resets.
            if (clearHistoryOnFinish) {
                clearHistoryOnFinish = false;
                webView.clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any reported load error swaps in the bundled error page, which is also loaded with
            // the agent headers.
            view.loadUrl("file:///android_asset/error.html", AppAgentHeaders.getAgentHeaders(WebViewActivity.this));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }

    private void dialPhone() {
        // A null or empty number only shows a toast. ACTION_DIAL opens the dialer with the number
        // filled in, and the user places the call.
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showText("电话错误");
            return;
        }
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    //权限回调
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions reports granted permissions here. Code 3001 opens the gallery, and 3004
        // opens the scanner or the photo camera depending on scanRequested.
        switch (requestCode) {
            case 3001:
                openGalleryPicker();
                break;
            case 3004:
                // startScanner clears scanRequested, so for a single grant only one of this branch
                // and permissionCameraTaskScan can open the scanner.
                if (scanRequested) {
                    startScanner();
                } else {
                    openCamera();
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("需要权限")
                    .setRationale("我们需要相关权限，才能实现功能，点击确定，将转到应用的设置界面，请开启应用的相关权限。")
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions, unless the page's file input sheet takes them
        if (!webViewWithProgress.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Opens only the scanner. A grant for the photo camera reaches openCamera through
     * onPermissionsGranted instead.
     */
    @AfterPermissionGranted(3004)
    public void permissionCameraTaskScan() {
        if (PermissionManager.checkPermission(this, PermissionConstants.PERMS_CAMERA)) {
            if (scanRequested) {
                startScanner();
            }
        } else {
            PermissionManager.requestPermission(this, "为了正常使用，请允许相机权限和文件读写权限!", 3004, PermissionConstants.PERMS_CAMERA);
        }
    }


    private void startScanner() {
        // The album button is hidden in the scanner, and its result comes back under code 101.
        Intent intent = new Intent(this, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setShowAlbum(false);//是否显示相册
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, 101);
        // Cleared once the scanner is launched, so a later camera grant is not mistaken for a
        // scan.
        scanRequested = false;
    }

    private void compressAndUpload() {
        // The progress dialog appears before compression, and each exit path in uploadImage
        // dismisses it.
        showUploadProgress();
        File tempFile = new File(MyApplication.businessDir, "temp" + tempFileName + ".jpg");
        // compressImage gets maxImageSize (300) as its size limit, and its result, not the crop
        // file, is what gets uploaded.
        File compressFile = ImageUtils.compressImage(tempFile, maxImageSize);
        uploadImage(compressFile);
    }

    /**
     * 支付宝认证
     */
    public void aliAuth(String aliAuthinfo) {
        // authV2 blocks until the Alipay flow ends, so it runs on the network thread. The result
        // map goes back to aliAuthHandler as what = 1.
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(WebViewActivity.this);
                Map<String, String> result = authTask.authV2(aliAuthinfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                aliAuthHandler.sendMessage(msg);
            }
        });


    }

    private void configureStrictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // 设置7.0拍照靠这个
        builder.detectFileUriExposure();
    }

    private void checkAppVersion() {
        // Shared request parameters plus type 5. The reply returns through onSuccess under
        // "api/app/version".
        Map<String, Object> commonParams = MyApplication.getCommonParams();
        commonParams.put("type", 5);
        NetWork.post(this, TAG, "api/app/version", commonParams, this);
    }

    private void requestPrintInfo() {
        // When no orderid is stored, nothing is requested.
        String orderid = SharedPrefsHelper.getPref("orderid", "");
        if (orderid.isEmpty()) {
            return;
        }
        Map<String, Object> commonParams = MyApplication.getCommonParams();
        commonParams.put("orderid", orderid);
        NetWork.post(this, TAG, "/api/orderList/printinfo", commonParams, this);
    }

    private void checkAndDownloadUpdate() {
        // An update is offered only when VersionInfoBean.isNewer rates the server version above
        // the installed version name. A null or empty title or remark falls back to a default
        // text.
        if (versionInfo != null && VersionInfoBean.isNewer(versionInfo.getVersion(), AppUtils.getVersionName())) {
            String appurl = versionInfo.getAppurl();
            String title = versionInfo.getTitle() != null && !versionInfo.getTitle().isEmpty() ? versionInfo.getTitle() : "版本更新";
            String remark = versionInfo.getRemark() != null && !versionInfo.getRemark().isEmpty() ? versionInfo.getRemark() : "\u65b0\u7248\u672c\u4e0a\u7ebf\u55bd";
            // Starts a download of appurl with a progress dialog. Forced redownload fetches the
            // file again on every run.
            AllenVersionChecker
                    .getInstance()
                    .downloadOnly(buildUpdateData(title, remark, appurl))
                    .setShowDownloadingDialog(true)
                    .setForceRedownload(true)
                    .executeMission(getApplicationContext());
        }
    }


    private UIData buildUpdateData(String title, String content, String downloadUrl) {
        UIData uiData = UIData.create();
        uiData.setTitle(title);
        uiData.setDownloadUrl(downloadUrl);
        uiData.setContent(content);
        return uiData;
    }

    private void showTipDialog(String description, int action) {
        // The dialog_tip layout is inflated and bound to a DialogTipViewHolder. The action code
        // decides what its buttons trigger, and the description is set after binding.
        Dialog dialog = DialogUtils.showDialog(this, View.inflate(this, R.layout.dialog_tip, null));
        DialogTipViewHolder dialogTipViewHolder = new DialogTipViewHolder(this, description, action);
        ButterKnife.bind(dialogTipViewHolder, dialog);
        dialogTipViewHolder.setDescription(description);
    }

    /**
     * 请求位置信息权限
     */
    @AfterPermissionGranted(3000)
    public void permissionLocationTask() {
        // Same ask-then-act pattern with code 3000. Once granted, requestLocation runs.
        if (PermissionManager.checkPermission(this, PermissionConstants.PERMS_LOCATION)) {
            requestLocation();
        } else {
            PermissionManager.requestPermission(this, "为了正常使用，请允许定位权限!", 3000, PermissionConstants.PERMS_LOCATION);
        }
    }

    private void requestLocation() {
        // A successful fix is stored in the three fields and sent to locationInfo as one quoted
        // JSON string with address, lon and lat. A null city leaves address out, since
        // JSONObject.put with null removes the key. A failure only shows a toast.
        MyApplication.startLocating(new AmapLocationManager.LocationCallback() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                city = aMapLocation.getCity();
                JSONObject json = new JSONObject();
                try {
                    json.put("address", city);
                    json.put("lon", longitude);
                    json.put("lat", latitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendString("javascript: locationInfo(" + jsStringLiteral(json.toString()) + ")");
                LogUtils.d(TAG, "mLatitude=" + latitude + ";mLongitude=" + longitude + "mCity=" + city);
            }

            @Override
            public void onLocationFailed(AMapLocation aMapLocation) {
                ToastUtils.showText("定位失败，请检查是否开启定位权限");
            }
        });
    }

    private void playNewOrderSound() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);// 实例化AudioManager对象
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音乐音量
        // A muted music stream is raised to level 5 with an audible cue so the alert can be heard.
        // Any non-zero volume is left as it is.
        if (volume == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5,
                    AudioManager.FLAG_PLAY_SOUND);// 设置音乐音量
        }
        LogUtils.d("AudioManager=", volume + "");
        // A new tone starts only when none is playing, and the old player is released first.
        if (orderSoundPlayer == null || !orderSoundPlayer.isPlaying()) {
            if (orderSoundPlayer != null) {
                orderSoundPlayer.release();
            }
            orderSoundPlayer = MediaPlayer.create(WebViewActivity.this, R.raw.order_new);
            orderSoundPlayer.start();
        }
    }

    private void openGalleryPicker() {
        //Pick an image from storage
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The picked image comes back under code 11.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 11);
    }

    private void openCamera() {
        // Determine temporary file path to save image taken with the camera
        File file = new File(MyApplication.businessDir, "temp" + tempFileName + ".jpg");
        // Create and setup an intent to take a photo
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no camera app is installed, nothing happens.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Setup photo image URI
            Uri photoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.mileno.myzf.business.fileprovider", file);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                photoUri = Uri.fromFile(file);
            }
            // The camera writes the photo into this file, which the code 12 result then reads
            // back.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            // Start the image capture activity
            startActivityForResult(takePictureIntent, 12);
        }


    }

    public void checkNotifySetting() {
        // When app notifications are turned off, a tip dialog with action 4 asks the user to
        // enable them.
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!enabled) {
            showTipDialog("小店助手请求开启通知权限", 4);
        }
    }
}
