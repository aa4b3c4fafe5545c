/*
 * In-memory stand-in for Tencent's IM UI kit (com.tencent.qcloud.uikit), over the in-memory IM
 * stand-in in com.tencent.imsdk: the IM service can't be had here.
 */
package com.tencent.qcloud.uikit.business.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.ext.message.TIMManagerExt;

/**
 * One chat: the messages of the conversation with a peer, which it marks read, and below them a
 * text field and a send button. While in a window it shows the peer's new messages as they arrive.
 */
public class ChatPanel extends LinearLayout implements TIMMessageListener {

    private final LinearLayout messageList;
    private final EditText input;
    private String peer;

    public ChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(VERTICAL);
        scroll.addView(messageList);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("输入消息");
        inputBar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        inputBar.addView(send);
        addView(inputBar);
    }

    public void setBaseChatId(String peer) {
        this.peer = peer;
        messageList.removeAllViews();
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            if (conversation.getPeer().equals(peer)) {
                for (int i = 0; i < conversation.getMessages().size(); i++) {
                    addRow(conversation.getMessages().get(i), conversation.isSelf(i));
                }
                conversation.setReadMessage();
            }
        }
    }

    /** Sends a non-empty text to the peer as the user's own message and empties the field. */
    private void send() {
        String text = input.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        TIMManager.getInstance().getConversation(peer).sendMessage(text);
        addRow(text, true);
        input.setText("");
    }

    /** The user's own messages stand at the right on a green ground; the peer's at the left. */
    private void addRow(String text, boolean self) {
        TextView row = new TextView(getContext());
        row.setPadding(32, 16, 32, 16);
        row.setText(text);
        if (self) {
            row.setGravity(Gravity.END);
            row.setBackgroundColor(0xFFDCF8C6);
        }
        messageList.addView(row);
    }

    @Override
    public void onNewMessage(TIMConversation conversation, String text) {
        if (conversation.getPeer().equals(peer)) {
            addRow(text, false);
            conversation.setReadMessage();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeMessageListener(this);
        super.onDetachedFromWindow();
    }
}
