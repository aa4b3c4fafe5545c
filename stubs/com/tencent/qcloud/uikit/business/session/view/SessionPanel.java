/*
 * In-memory stand-in for Tencent's IM UI kit (com.tencent.qcloud.uikit), over the in-memory IM
 * stand-in in com.tencent.imsdk: the IM service can't be had here.
 */
package com.tencent.qcloud.uikit.business.session.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;

/** The session list: a row for each conversation; tapping one hands its session on. */
public class SessionPanel extends LinearLayout {

    public interface SessionClickListener {
        void onSessionClick(SessionInfo session);
    }

    private SessionClickListener sessionClickListener;

    public SessionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSessionClick(SessionClickListener listener) {
        sessionClickListener = listener;
    }

    /** Lists the conversations as they stand now. */
    public void initDefault() {
        removeAllViews();
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            final SessionInfo session = SessionManager.getInstance().TIMConversation2SessionInfo(conversation);
            TextView row = new TextView(getContext());
            row.setPadding(32, 32, 32, 32);
            row.setText(session.getPeer() + "  (" + session.getUnRead() + ")\n" + session.getLastMessage());
            row.setOnClickListener(v -> {
                if (sessionClickListener != null) {
                    sessionClickListener.onSessionClick(session);
                }
            });
            addView(row);
        }
    }
}
