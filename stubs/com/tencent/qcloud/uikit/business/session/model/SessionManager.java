/*
 * In-memory stand-in for Tencent's IM UI kit (com.tencent.qcloud.uikit), over the in-memory IM
 * stand-in in com.tencent.imsdk: the IM service can't be had here.
 */
package com.tencent.qcloud.uikit.business.session.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.List;

/** Turns conversations into session rows and tells the unread watchers of each new message. */
public class SessionManager implements TIMMessageListener {

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private static final SessionManager INSTANCE = new SessionManager();

    private final List<MessageUnreadWatcher> unreadWatchers = new ArrayList<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!unreadWatchers.contains(watcher)) {
            unreadWatchers.add(watcher);
        }
    }

    public SessionInfo TIMConversation2SessionInfo(TIMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        SessionInfo info = new SessionInfo();
        info.setPeer(conversation.getPeer());
        info.setUnRead((int) conversation.getUnreadMessageNum());
        List<String> messages = conversation.getMessages();
        info.setLastMessage(messages.isEmpty() ? "" : messages.get(messages.size() - 1));
        return info;
    }

    @Override
    public void onNewMessage(TIMConversation conversation, String text) {
        int total = 0;
        for (TIMConversation item : TIMManager.getInstance().getConversationList()) {
            total += item.getUnreadMessageNum();
        }
        for (MessageUnreadWatcher watcher : new ArrayList<>(unreadWatchers)) {
            watcher.updateUnread(total);
        }
    }
}
