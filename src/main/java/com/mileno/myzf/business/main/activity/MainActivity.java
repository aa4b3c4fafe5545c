/*
 * Main screen that, on create, registers with MyApplication, binds its views, styles the status
 * bar and subscribes to EventBus, and undoes each of these on destroy. The title-bar icon runs a
 * camera-permission check that opens a QR scanner; the scan result returns through
 * onActivityResult and is shown as a toast. Location and dialing use the same EasyPermissions path
 * with request codes 3000 and 3002, and a permanently denied permission leads to the settings
 * dialog. Back has to be pressed twice within two seconds to finish.
 */
package com.mileno.myzf.business.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;
import com.mileno.libutil.Logger;
import com.mileno.libutil.ToastUtils;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.bean.EventBusMsgBean;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.location.AmapLocationManager;
import com.mileno.myzf.business.retrofit.CallbackListener;
import com.mileno.myzf.business.utils.PermissionConstants;
import com.mileno.myzf.business.utils.PermissionManager;
import com.mileno.myzf.business.widget.LoadingDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements CallbackListener, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.iv_title_bar_other)
    ImageView ivTitleBarOther;
    private Context activityContext;
    private Unbinder unbinder;
    private ImmersionBar immersionBar;

    /**
     * Stay 0 until the first successful location fix overwrites them.
     */
    double latitude = 0;
    double longitude = 0;
    String remark = "";
    String hint = "";
    private String logTag = "MainActivity";

    /**
     * While empty, dialPhone does nothing.
     */
    String  phoneNumber = "";

    private long lastBackPressTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with removeActivity in onDestroy to keep the application's list of live
        // activities current.
        MyApplication.addActivity(this);
        unbinder = ButterKnife.bind(this);
        activityContext = this;


        initImmersionBar();
        initData();
        registerEventBus();
    }

    @Override
    public void onSuccess(String requestTag, int code, JsonObject data, String message) {
        LoadingDialog.dismissDialog();

        switch (requestTag){

        }
    }

    /**
     * The second, chained call applies the title-bar colour and fitsSystemWindows; immersionBar
     * keeps the first instance, which onDestroy destroys.
     */
    private void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        ImmersionBar.with(this)
                .fitsSystemWindows(true)  //解决布局与状态栏重叠问题
                .statusBarColor(R.color.bg_title_bar) //状态栏颜色
                .statusBarDarkFont(false)  //状态栏不使用深色字体
                .init();


    }

    private void initData() {

    }

    @Override
    protected void onDestroy() {
        // Tear-down mirrors onCreate: unbind the views, release the status-bar helper, leave the
        // app's activity list, then stop receiving events.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (immersionBar != null) {
            immersionBar.destroy();
        }
        MyApplication.removeActivity(this);

        unregisterEventBus();
    }

    @Override
    public void onFailure(String command, String message) {

    }

    //开始定位
    private void startLocation(){
        // The callback runs later: a success overwrites this screen's coordinates, and a failure
        // only shows a toast.
        MyApplication.startLocating(new AmapLocationManager.LocationCallback() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Logger.d(logTag, "mLatitude=" + latitude + ";mLongitude=" + longitude );
            }

            @Override
            public void onLocationFailed(AMapLocation location) {
                ToastUtils.showText("定位失败，请检查是否开启定位权限");
            }
        });
    }

    //定位权限申请
    @AfterPermissionGranted(3000)
    public void permissionLocationTask() {
        if (PermissionManager.checkPermission(this, PermissionConstants.PERMS_LOCATION)) {
            //已拥有定位权限
            startLocation();
        } else {
            // 3000 has to match both the @AfterPermissionGranted value above and the case in
            // onPermissionsGranted.
            PermissionManager.requestPermission(this, "为了正常使用，请允许定位权限!", 3000, PermissionConstants.PERMS_LOCATION);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode){
            case 3000:
                LogUtil.e("CODE_PERMISSION_LOCATION");
                startLocation();
                break;

            case 3002:
                //拨打电话
                dialPhone();
                break;



            default:
                break;
        }

    }

    //拨打电话
    private void dialPhone() {
        if(!phoneNumber.equals("")){
            Uri uri = Uri.parse("tel:" + phoneNumber);
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 部分权限未通过。
        // 若拒绝时勾选了 { 不再询问 }，则弹出一个对话框，
        // 用户可点击对话框进入设置授权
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
        // Forwarding here is what makes EasyPermissions call onPermissionsGranted,
        // onPermissionsDenied and the annotated task methods; without it none of them would fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * When every permission for 3004 is granted, EasyPermissions calls this method again, and that
     * second pass reaches openScanner; onPermissionsGranted has no 3004 case.
     */
    @AfterPermissionGranted(3004)
    public void permissionCameraTask() {

        if (PermissionManager.checkPermission(this, PermissionConstants.PERMS_CAMERA)) {
            //已拥有权限
            openScanner();
        } else {
            PermissionManager.requestPermission(this, "为了正常使用，请允许相机权限和文件读写权限!", 3004, PermissionConstants.PERMS_CAMERA);
        }
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSearchinfo(EventBusMsgBean bean) {
        String message = bean.getMessage();
        switch (message) {

        }
    }


    private void registerEventBus() {
        boolean isRegistered = EventBus.getDefault().isRegistered(this);

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!isRegistered) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        boolean isRegistered = EventBus.getDefault().isRegistered(this);
        if (isRegistered) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long curTimeMillis = System.currentTimeMillis();
            // lastBackPressTime starts at 0, so the first press always shows the toast. For
            // example, a press at 10000 ms records 10000 and consumes the key; a press at 11500 ms
            // (1500 ≤ 2000) calls finish and falls through to the default handling.
            if (curTimeMillis - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.iv_title_bar_other)
    public void onViewClicked() {
        permissionCameraTask();
    }


    private void openScanner() {

        Intent intent = new Intent(this, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setShowAlbum(false);//不显示相册
        intent.putExtra("zxingConfig", config);
        // Request code 101 is the one onActivityResult checks for the scan result.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码回调
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The scanner returns its decoded text under the "codedContent" extra;
                    // cancelled or empty results are ignored.
                    String codedContent = data.getStringExtra("codedContent");
                    ToastUtils.showText("扫描结果为：" + codedContent);
                }
            }
        }
    }
}
