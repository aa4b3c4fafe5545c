/*
 * In-memory stand-in for Tencent's IM UI kit (com.tencent.qcloud.uikit), over the in-memory IM
 * stand-in in com.tencent.imsdk: the IM service can't be had here.
 */
package com.tencent.qcloud.uikit.business.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMManagerExt;

/** One chat: the messages of the conversation with a peer, which it marks read. */
public class ChatPanel extends LinearLayout {

    public ChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setBaseChatId(String peer) {
        removeAllViews();
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            if (conversation.getPeer().equals(peer)) {
                for (String message : conversation.getMessages()) {
                    TextView row = new TextView(getContext());
                    row.setPadding(32, 16, 32, 16);
                    row.setText(message);
                    addView(row);
                }
                conversation.setReadMessage();
            }
        }
    }
}
