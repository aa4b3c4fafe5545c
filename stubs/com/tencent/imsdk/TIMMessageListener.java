/*
 * In-memory stand-in for the Tencent IM SDK (com.tencent.imsdk): the IM service can't be had here
 * and the served SDK is native-only. Login state, profiles and conversations live in this process.
 */
package com.tencent.imsdk;

/** Told of each message that arrives. */
public interface TIMMessageListener {
    void onNewMessage(TIMConversation conversation, String text);
}
