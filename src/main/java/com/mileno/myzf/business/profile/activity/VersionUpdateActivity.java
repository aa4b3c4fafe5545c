/*
 * Asks the server for the latest app version and offers a download when it is newer than the
 * installed one. initData posts the request, and onSuccess parses the 'data' object into a
 * VersionInfoBean. showVersionInfo compares versions to set the button's text and listener.
 * Tapping update compares again and hands the remark and full download URL to the version checker
 * library, which downloads with a progress dialog.
 */
package com.mileno.myzf.business.profile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.google.gson.JsonObject;
import com.mileno.libutil.AppUtils;
import com.mileno.libutil.ToastUtils;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.base.BaseActivity;
import com.mileno.myzf.business.bean.VersionInfoBean;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.retrofit.ApiConstant;
import com.mileno.myzf.business.retrofit.NetWork;
import com.mileno.myzf.business.utils.GsonUtils;

import java.util.Map;

/**
 * 版本更新
 */
public class VersionUpdateActivity extends BaseActivity {

    @BindView(R.id.btn_version)
    Button btnVersion;
    @BindView(R.id.tv_version_des)
    TextView tvVersionDes;
    /**
     * Filled from the parsed version info. The click listener reads latestVersion, remark and
     * appUrl, and it is attached only after showVersionInfo has set them.
     */
    private String latestVersion;
    private VersionInfoBean versionInfo;
    private String appUrl;
    private String remark;
    private boolean hasNewVersion = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version_update;
    }

    @Override
    protected void initView() {
        tvTitle.setText("版本更新");

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        requestVersion();
    }

    private void requestVersion() {
        Map<String, Object> params = MyApplication.getCommonParams();
        // The reply is matched in onSuccess by the same 'api/app/version' string, so the two must
        // stay identical.
        params.put("type", 5);
        NetWork.post(this, TAG, "api/app/version", params, this);
    }

    @Override
    public void onSuccess(String url, int code, JsonObject response, String message) {
        switch (url) {
            case "api/app/version":
                if (code == ApiConstant.RESULT_SUCCESS) {
                    JsonObject data = response.getAsJsonObject("data");
                    // A success reply without a 'data' object leaves the screen unchanged.
                    if (null != data) {
                        versionInfo = GsonUtils.jsonToBean(data.toString(), VersionInfoBean.class);
                        showVersionInfo();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showVersionInfo() {
        if (null != versionInfo) {
            // The button becomes visible only once version info exists. Its listener is either
            // replaced or cleared, so no earlier update action stays attached.
            btnVersion.setVisibility(View.VISIBLE);
            appUrl = versionInfo.getAppurl();
            remark = versionInfo.getRemark();
            latestVersion = versionInfo.getVersion();
            String currentVersion = AppUtils.getVersionName();
            if (VersionInfoBean.isNewer(latestVersion, currentVersion)) {
                btnVersion.setOnClickListener(onUpdateClickListener);
                hasNewVersion = true;
                btnVersion.setText("点击更新版本");
            } else {
                btnVersion.setText("已是最新版本");
                btnVersion.setOnClickListener(null);
                hasNewVersion = false;
            }
            tvVersionDes.setText("当前版本: version " + currentVersion);
        }
    }

    View.OnClickListener onUpdateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String currentVersion = AppUtils.getVersionName();
            // The check is repeated at tap time. The download URL is a plain concatenation of the
            // gateway portal prefix and appUrl, so any separating slash must come from one of the
            // two parts.
            if (VersionInfoBean.isNewer(latestVersion, currentVersion)) {
                AllenVersionChecker.getInstance()
                        .downloadOnly(createUIData("版本更新", remark, MyApplication.getGatewayPortal() + appUrl))
                        .setShowDownloadingDialog(true)
                        .setForceRedownload(true)
                        .executeMission(getApplicationContext());
            } else {
                ToastUtils.showText("已经是最新版本");
            }
        }
    };

    @Override
    public void onFailure(String url, String err) {

    }

    /**
     * Packs the title, the remark text and the full download URL into the dialog data the version
     * checker shows.
     */
    private UIData createUIData(String title, String content, String url) {
        UIData uiData = UIData.create();
        uiData.setTitle(title);
        uiData.setDownloadUrl(url);
        uiData.setContent(content);
        return uiData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills btnVersion and tvVersionDes through VersionUpdateActivity_ViewBinding once
        // super.onCreate has returned.
        ButterKnife.bind(this);
    }

}
