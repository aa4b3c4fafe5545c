/*
 * Drives the withdrawal screen against a local gateway with a stored token: first the amount
 * checks, then the Alipay and WeChat paths, which may sign in or bind before applying. Answers are
 * queued up front in the order the screen will ask for them. request() takes the recorded requests
 * one by one, waiting so each answer reaches the screen and triggers the next call. The Alipay
 * sign-in result is canned through AuthTask and cleared after each test.
 */
package com.mileno.myzf.business.profile.activity;

import static com.mileno.myzf.business.TestSupport.click;
import static com.mileno.myzf.business.TestSupport.lastToast;
import static com.mileno.myzf.business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.TestSupport;
import com.mileno.myzf.business.bean.EventBusMsgBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {

    private MockWebServer server;
    private ActivityController<CashActivity> controller;
    private CashActivity activity;
    /**
     * Counts how many requests request() has already taken; requests arrive and are taken in
     * order.
     */
    private int taken;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startGateway();
        // Every request body therefore carries token=t9.
        SharedPrefsHelper.putPref("token", "t9");
    }

    @After
    public void tearDown() throws Exception {
        AuthTask.setAnswer(null);
        controller.destroy();
        server.shutdown();
    }

    private void open() {
        // The balance that caps the amount, 88.50, arrives as the money extra.
        controller = Robolectric.buildActivity(CashActivity.class, new Intent().putExtra("money", "88.50")).setup();
        activity = controller.get();
    }

    private void withdraw(String amount, int row) {
        // A row of 0 leaves the payment choice as it is; otherwise that row is tapped before the
        // amount is entered.
        if (row != 0) {
            click(activity.findViewById(row));
        }
        ((EditText) activity.findViewById(R.id.et_cash)).setText(amount);
        click(activity.findViewById(R.id.btn_cash));
    }

    private void answer(int code, String msg) {
        server.enqueue(new MockResponse().setBody("{\"code\":" + code + ",\"msg\":\"" + msg + "\"}"));
    }

    /** The next request the server sees, as "path body"; answers reach the screen meanwhile. */
    private String request() throws Exception {
        // seen is the one-based index of the request wanted; waiting until the server has seen
        // that many runs the looper, which delivers the earlier answers.
        int seen = ++taken;
        waitFor(() -> server.getRequestCount() >= seen);
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        return request.getPath().replace("//", "/") + " " + request.getBody().readUtf8();
    }

    @Test
    public void showsTheBalanceAndChecksTheAmountInOrder() {
        open();
        assertEquals("88.50", ((TextView) activity.findViewById(R.id.tv_cash_balance)).getText().toString());
        assertEquals("提现", ((TextView) activity.findViewById(R.id.tv_title_bar_name)).getText().toString());

        // Checks run in this order and stop at the first failure: empty, more than two decimals,
        // zero, above the balance (88.51 > 88.50), then no payment method; 88.5 passes the amount
        // checks.
        withdraw("", 0);
        assertEquals("请输入提现金额", lastToast());
        withdraw("1.234", 0);
        assertEquals("提现金额格式错误", lastToast());
        withdraw("0", 0);
        assertEquals("提现金额格式错误", lastToast());
        withdraw("88.51", 0);
        assertEquals("提现金额不得超过余额", lastToast());
        withdraw("88.5", 0);
        assertEquals("请选择支付方式", lastToast());
        // None of the rejected attempts reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void alipayWithAStoredIdAppliesAndClosesOnSuccess() throws Exception {
        SharedPrefsHelper.putPref("zfbid", "2088001");
        open();
        CheckBox wx = activity.findViewById(R.id.cb_cash_wx);
        CheckBox ali = activity.findViewById(R.id.cb_cash_ali);
        // The two payment rows are exclusive: tapping WeChat and then Alipay leaves only Alipay
        // checked.
        click(activity.findViewById(R.id.rl_cash_weixin));
        assertTrue(wx.isChecked() && !ali.isChecked());
        answer(1000, "ok");

        withdraw("10.5", R.id.rl_cash_alipay);

        assertTrue(ali.isChecked() && !wx.isChecked());
        // Alipay applies with type=2 and the amount exactly as typed.
        assertEquals("/api/wallet/driverwithdrawalapply assets=10.5&token=t9&type=2", request());
        waitFor(activity::isFinishing);
    }

    @Test
    public void alipayWithoutAnIdSignsInBindsAndApplies() throws Exception {
        Map<String, String> signedIn = new HashMap<>();
        signedIn.put("resultStatus", "9000");
        signedIn.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"AC1\"&user_id=\"2088002\"");
        AuthTask.setAnswer(signedIn);
        // The first answer's msg carries the sign-in parameters handed to AuthTask. Its canned
        // result, status 9000 with user_id 2088002, is then bound and stored as zfbid.
        answer(1000, "apiname=auth&app_id=1");
        answer(1000, "ok");
        answer(1000, "ok");
        open();

        withdraw("20", R.id.rl_cash_alipay);

        assertEquals("/api/account/aliauth token=t9", request());
        assertEquals("/api/account/bindingzfb token=t9&zfbid=2088002", request());
        assertEquals("/api/wallet/driverwithdrawalapply assets=20&token=t9&type=2", request());
        assertEquals("2088002", SharedPrefsHelper.getPref("zfbid", ""));
        waitFor(activity::isFinishing);
    }

    @Test
    public void anUnfinishedAlipaySignInToasts() throws Exception {
        // Only the sign-in parameters are answered and no canned result is set, so sign-in does
        // not report success and nothing is bound.
        answer(1000, "apiname=auth");
        open();

        withdraw("20", R.id.rl_cash_alipay);

        waitFor(() -> "支付宝授权失败".equals(TestSupport.lastToast()));
        assertEquals("", SharedPrefsHelper.getPref("zfbid", ""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wechatWithoutTheAppToastsAndABindingAppliesLater() throws Exception {
        open();

        withdraw("5", R.id.rl_cash_weixin);
        // WeChat is not installed in the test environment, so the screen toasts and sets the
        // wxAuth flag.
        assertEquals("您还未安装微信客户端", lastToast());
        assertTrue(SharedPrefsHelper.getPref("wxAuth", false));

        answer(1000, "ok");
        answer(1000, "ok");
        SharedPrefsHelper.putPref("wxid", "wx9");
        // The bindingwx event, with wxid stored, binds that id and then applies with type=3.
        EventBus.getDefault().post(new EventBusMsgBean("bindingwx"));

        assertEquals("/api/account/bindingwx token=t9&wxid=wx9", request());
        assertEquals("/api/wallet/driverwithdrawalapply assets=5&token=t9&type=3", request());
        waitFor(activity::isFinishing);
    }
}
