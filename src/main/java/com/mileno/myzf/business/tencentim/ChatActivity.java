/*
 * start puts the peer id and nickname in the intent. initView reads them back, titles the screen
 * with the nickname and gives the peer id to the chat panel. The data and listener hooks and both
 * request callbacks do nothing.
 */
package com.mileno.myzf.business.tencentim;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.base.BaseActivity;
import com.tencent.qcloud.uikit.business.chat.view.ChatPanel;

/**
 * A one-to-one IM chat, titled with the peer's nickname.
 */
public class ChatActivity extends BaseActivity {

    /**
     * start and initView share these keys; renaming one side alone leaves the title or chat id
     * null.
     */
    private static final String EXTRA_PEER = "peer";
    private static final String EXTRA_NICKNAME = "nickname";

    public static void start(Activity activity, String peer, String nickname) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_PEER, peer);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        // tvTitle is already bound here, because BaseActivity binds the views before calling
        // initView.
        tvTitle.setText(getIntent().getStringExtra(EXTRA_NICKNAME));
        findViewById(R.id.iv_title_bar_back).setOnClickListener(v -> finish());
        ChatPanel chatPanel = findViewById(R.id.chat_panel);
        chatPanel.setBaseChatId(getIntent().getStringExtra(EXTRA_PEER));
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
