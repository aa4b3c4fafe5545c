/*
 * Withdraws the wallet balance to Alipay or WeChat, and binds the chosen account first when no id
 * for it is stored. The withdraw button checks the amount against the balance passed in the
 * 'money' extra, then either applies at once or starts an authorization chain. For Alipay, the
 * server supplies an auth string, the Alipay SDK runs on a worker thread, and its result returns
 * through a Handler before binding; for WeChat, an auth request goes to the WeChat app and a later
 * 'bindingwx' EventBus message triggers binding. Every network reply lands in onSuccess, which
 * routes by URL to the next step and calls finish() once the withdrawal is accepted.
 */
package com.mileno.myzf.business.profile.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mileno.libutil.NumberUtils;
import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.libutil.ToastUtils;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.base.BaseActivity;
import com.mileno.myzf.business.bean.AliAuthResult;
import com.mileno.myzf.business.bean.EventBusMsgBean;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.retrofit.ApiConstant;
import com.mileno.myzf.business.retrofit.NetWork;
import com.mileno.myzf.business.utils.ThreadManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现
 */
public class CashActivity extends BaseActivity {

    @BindView(R.id.tv_cash_balance)
    TextView tvCashBalance;
    @BindView(R.id.et_cash)
    EditText etCash;
    @BindView(R.id.cb_cash_wx)
    CheckBox cbCashWx;
    @BindView(R.id.cb_cash_ali)
    CheckBox cbCashAli;

    // 2: 支付宝, 3: 微信
    private int payType = 0;
    /**
     * Trimmed text of the amount field, captured on each withdraw tap and sent later as 'assets'.
     * A binding step that completes after the user edits the field still withdraws the amount
     * captured at the tap.
     */
    private String cashAmount = "";
    /**
     * Balance shown on screen and the upper limit for a withdrawal. It is read from the 'money'
     * extra, or is '0.00' when the bundle has no value for that key.
     */
    private String cashBalance;
    private static IWXAPI wxApi;
    /**
     * Auth string taken from the message of the aliauth reply and handed unchanged to the Alipay
     * SDK.
     */
    private String aliAuthInfo = "";
    /**
     * Stored WeChat and Alipay account ids. An empty value means the account is not yet bound and
     * forces authorization before withdrawing.
     */
    private String wxId;
    private String aliUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getResources().getString(R.string.page_title_cash));
        registerEventBus();

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            cashBalance = bundle.getString("money", "0.00");
        }
        tvCashBalance.setText(cashBalance);
        // The empty default marks an unbound account, which onViewClicked checks to decide whether
        // to authorize before applying.
        wxId = SharedPrefsHelper.getPref("wxid", "");

        aliUserId = SharedPrefsHelper.getPref("zfbid", "");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Called from initView and undone in onDestroy. The isRegistered check keeps a second call
     * from registering the activity twice with EventBus.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.rl_cash_alipay, R.id.rl_cash_weixin, R.id.btn_cash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cash:
                // Checks run in order (non-empty, amount format, not above balance, method chosen)
                // and stop at the first failure with a toast.
                cashAmount = etCash.getText().toString().trim();
                if (TextUtils.isEmpty(cashAmount)) {
                    ToastUtils.showText("请输入提现金额");
                    return;
                }

                if (!NumberUtils.isAmount(cashAmount)) {
                    ToastUtils.showText("提现金额格式错误");
                    return;
                }
                // 判断是否超过余额
                if (Double.parseDouble(cashAmount) > Double.parseDouble(cashBalance)) {
                    ToastUtils.showText("提现金额不得超过余额");
                    return;
                }

                if (payType == 0) {
                    ToastUtils.showText("请选择支付方式");
                    return;
                }

                // An empty stored id means the account still has to be authorized and bound, and
                // the withdrawal is then applied from onSuccess after binding succeeds. For
                // example, Alipay with no 'zfbid' goes aliauth, SDK auth, bindingzfb, then
                // driverwithdrawalapply.
                switch (payType) {
                    case 2:
                        if (TextUtils.isEmpty(aliUserId)) {
                            requestAliAuthInfo();
                        } else {
                            applyWithdrawal();
                        }
                        break;
                    case 3:
                        if (TextUtils.isEmpty(wxId)) {
                            SharedPrefsHelper.putPref("wxAuth", true);
                            wxAuthorize();
                        } else {
                            applyWithdrawal();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.rl_cash_weixin:
                // Tapping the row that is already selected does nothing. Otherwise payType is set
                // and both boxes are flipped so only one stays checked.
                if (!cbCashWx.isChecked()) {
                    payType = 3;
                    cbCashWx.setChecked(true);
                    cbCashAli.setChecked(false);
                }
                break;
            case R.id.rl_cash_alipay:
                if (!cbCashAli.isChecked()) {
                    payType = 2;
                    cbCashWx.setChecked(false);
                    cbCashAli.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a WeChat authorization request with user-info scope. No result comes back here;
     * binding continues only when a 'bindingwx' EventBus message reaches onEventBindinginfo.
     */
    private void wxAuthorize() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "myzf_business_wx_authorization";
            wxApi.sendReq(req);
        } else {
            ToastUtils.showText("您还未安装微信客户端");
        }
    }

    /**
     * Asks the server for the Alipay auth string; the reply is handled in onSuccess under
     * '/api/account/aliauth'.
     */
    private void requestAliAuthInfo() {
        Map<String, Object> params = MyApplication.getCommonParams();
        NetWork.post(this, TAG, "/api/account/aliauth", params, this);
    }


    /**
     * AuthTask.authV2 blocks until the user finishes in Alipay, so it runs on a network thread.
     * The result map is posted to aliAuthHandler with what = 1 to get back to the main thread.
     */
    public void aliAuthorize() {
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new AuthTask(CashActivity.this)
                        .authV2(aliAuthInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                aliAuthHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the main thread, where it may update preferences and start the bind request.
     */
    @SuppressLint("HandlerLeak")
    private Handler aliAuthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    AliAuthResult authResult = new AliAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且 result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The Alipay user id is kept both in memory and under 'zfbid', so later
                        // withdrawals skip authorization.
                        aliUserId = authResult.getAliUserId();
                        SharedPrefsHelper.putPref("zfbid", aliUserId);
                        bindAlipay();
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showText("支付宝授权失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onFailure(String url, String err) {

    }

    /**
     * BACKGROUND mode delivers off the main thread, so bindWx and its request are started from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBindinginfo(EventBusMsgBean messageBean) {
        String message = messageBean.getMessage();
        String flag = "";
        // The hash case narrows the choice and equals confirms it. Any other message leaves flag
        // empty and is ignored.
        switch (message.hashCode()) {
            case -920965082:
                if (message.equals("bindingwx")) {
                    flag = "bindingwx";
                }
                break;
        }
        switch (flag) {
            case "bindingwx":
                bindWx();
                break;
            default:
                break;
        }
    }

    private void bindWx() {
        // Rereads 'wxid' because this activity never writes it after initView. It must already
        // hold the new id when the event arrives.
        wxId = SharedPrefsHelper.getPref("wxid", "");
        Map<String, Object> params = MyApplication.getCommonParams();
        params.put("wxid", wxId);
        NetWork.post(this, TAG, "api/account/bindingwx", params, this);
    }

    private void bindAlipay() {
        Map<String, Object> params = MyApplication.getCommonParams();
        params.put("zfbid", aliUserId);
        NetWork.post(this, TAG, "api/account/bindingzfb", params, this);
    }

    /**
     * Sends the amount captured at the last tap, with payType (2 or 3) as 'type'. Success closes
     * the screen in onSuccess.
     */
    private void applyWithdrawal() {
        Map<String, Object> params = MyApplication.getCommonParams();
        params.put("assets", cashAmount);
        params.put("type", payType);
        NetWork.post(this, TAG, "/api/wallet/driverwithdrawalapply", params, this);
    }


    @Override
    public void onSuccess(String url, int code, JsonObject response, String message) {
        String flag = "";
        // Routes replies by URL with the same hash-then-equals pattern. The URLs must match the
        // posted strings exactly, including whether they start with a slash:
        // 'api/account/bindingzfb' has none and '/api/account/aliauth' has one.
        switch (url.hashCode()) {
            case -957295329:
                if (url.equals("/api/wallet/driverwithdrawalapply")) {
                    flag = "driverwithdrawalapply";
                }
                break;
            case 20182344:
                if (url.equals("api/account/bindingzfb")) {
                    flag = "bindingzfb";
                }
                break;
            case -99500064:
                if (url.equals("/api/account/aliauth")) {
                    flag = "aliauth";
                }
                break;
            case 1940313615:
                if (url.equals("api/account/bindingwx")) {
                    flag = "bindingwx";
                }
                break;
            default:
                break;
        }
        // Each step advances only on RESULT_SUCCESS; any other code stops the chain here.
        switch (flag) {
            case "driverwithdrawalapply":
                if (code == ApiConstant.RESULT_SUCCESS) {
                    finish();
                }
                break;
            case "bindingwx":
                if (code == ApiConstant.RESULT_SUCCESS) {
                    applyWithdrawal();
                }
                break;
            case "bindingzfb":
                if (code == ApiConstant.RESULT_SUCCESS) {
                    applyWithdrawal();
                }
                break;
            case "aliauth":
                if (code == ApiConstant.RESULT_SUCCESS) {
                    // The reply's message string, not its data object, carries the Alipay auth
                    // info.
                    aliAuthInfo = message;
                    aliAuthorize();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to the destroyed activity and pairs with
        // registerEventBus in initView.
        unregisterEventBus();
    }
}
