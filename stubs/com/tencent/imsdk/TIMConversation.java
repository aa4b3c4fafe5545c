/*
 * In-memory stand-in for the Tencent IM SDK (com.tencent.imsdk): the IM service can't be had here
 * and the served SDK is native-only. Login state, profiles and conversations live in this process.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A one-to-one conversation: its messages and how many of them are unread. */
public class TIMConversation {

    private final String peer;
    private final List<String> messages = new ArrayList<>();
    private final List<Boolean> fromSelf = new ArrayList<>();
    private int unreadCount;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unreadCount;
    }

    public List<String> getMessages() {
        return Collections.unmodifiableList(messages);
    }

    public void setReadMessage() {
        unreadCount = 0;
    }

    /** Whether the message at index is the logged-in user's own. */
    public boolean isSelf(int index) {
        return fromSelf.get(index);
    }

    /** The logged-in user's own message: it joins the conversation already read. */
    public void sendMessage(String text) {
        messages.add(text);
        fromSelf.add(true);
    }

    void receive(String text) {
        messages.add(text);
        fromSelf.add(false);
        unreadCount++;
    }
}
