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

    void receive(String text) {
        messages.add(text);
        unreadCount++;
    }
}
