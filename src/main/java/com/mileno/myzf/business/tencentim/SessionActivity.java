/*
 * The IM conversation list is shown under a fixed title. A tap opens the one-to-one chat with that
 * conversation's peer through UIHelperUtils.toC2CChat. The data, listener and request hooks are
 * empty.
 */
package com.mileno.myzf.business.tencentim;

import com.google.gson.JsonObject;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.base.BaseActivity;
import com.mileno.myzf.business.utils.UIHelperUtils;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;

/**
 * The IM conversation list; tapping a conversation opens its chat.
 */
public class SessionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_session;
    }

    @Override
    protected void initView() {
        // The title is fixed here, while ChatActivity takes its title from the intent.
        tvTitle.setText("消息");
        findViewById(R.id.iv_title_bar_back).setOnClickListener(v -> finish());
        SessionPanel sessionPanel = findViewById(R.id.session_panel);
        sessionPanel.initDefault();
        // The lambda captures this activity as the context the chat screen is started from.
        sessionPanel.setSessionClick(session -> UIHelperUtils.toC2CChat(this, session.getPeer()));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onSuccess(String op, int status, JsonObject data, String msg) {
    }

    @Override
    public void onFailure(String op, String msg) {
    }
}
