/*
 * In-memory stand-in for the Tencent IM SDK (com.tencent.imsdk): the IM service can't be had here
 * and the served SDK is native-only. Login state, profiles and conversations live in this process.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMOfflinePushListener offlinePushListener;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Any non-empty identifier with a non-empty signature signs in; anything else fails. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            callBack.onError(70013, "identifier or userSig is empty");
            return;
        }
        loginUser = identifier;
        TIMFriendshipManager.getInstance().putProfile(new TIMUserProfile(identifier, identifier, ""));
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        if (loginUser.isEmpty()) {
            callBack.onError(6014, "not logged in");
            return;
        }
        loginUser = "";
        callBack.onSuccess();
    }

    /** The identifier of the logged-in user, "" when none. */
    public String getLoginUser() {
        return loginUser;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    /**
     * The newest listener hears first: an open chat marks its message read before the session
     * list, added at start, counts the unread messages.
     */
    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(0, listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The conversation with peer, begun when there is none yet. */
    public TIMConversation getConversation(String peer) {
        TIMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new TIMConversation(peer);
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    public List<TIMConversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    /**
     * The server's part: a message from sender arrives. The sender's profile becomes known, the
     * conversation gains an unread message and the listeners are told; with no user logged in the
     * offline push listener is told instead.
     */
    public void deliverMessage(TIMUserProfile sender, String text) {
        TIMFriendshipManager.getInstance().putProfile(sender);
        TIMConversation conversation = getConversation(sender.getIdentifier());
        conversation.receive(text);
        if (loginUser.isEmpty()) {
            if (offlinePushListener != null) {
                offlinePushListener.handleNotification(new TIMOfflinePushNotification(sender.getIdentifier(), text));
            }
            return;
        }
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onNewMessage(conversation, text);
        }
    }
}
