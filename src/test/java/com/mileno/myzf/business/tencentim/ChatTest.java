/*
 * Tests the IM features reached through the web shell's JS bridge. The bridge logs in, pushes the
 * unread count to the page as msgcount JavaScript, opens a peer's chat, and lists sessions.
 * Incoming messages are simulated with TIMManager.deliverMessage on the shared TIMManager
 * instance. setUp opens the web shell against a mock gateway and keeps its WebView and bridge.
 * tearDown logs out through the bridge before destroying the activity, so no IM login carries into
 * the next test.
 */
package com.mileno.myzf.business.tencentim;

import static com.mileno.myzf.business.TestSupport.lastLoaded;
import static com.mileno.myzf.business.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.TestSupport;
import com.mileno.myzf.business.utils.UIHelperUtils;
import com.mileno.myzf.business.webview.WebJsBridge;
import com.mileno.myzf.business.webview.WebViewActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private MockWebServer server;
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView page;
    /**
     * The bridge object whose methods the page calls.
     */
    private WebJsBridge app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startGateway();
        controller = TestSupport.openWebShell(server);
        activity = controller.get();
        page = TestSupport.page(activity);
        app = TestSupport.bridge(page);
    }

    @After
    public void tearDown() throws Exception {
        app.logout();
        controller.destroy();
        server.shutdown();
    }

    /** Opens what the activity started last. */
    private <T extends android.app.Activity> ActivityController<T> openStarted(Class<T> type, android.app.Activity from) {
        // Takes the activity started last, checks its class, and builds it from that exact intent
        // so its extras reach the new activity.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    @Test
    public void loginThenTheUnreadCountFollowsDeliveredMessagesUntilLogout() {
        // The shop number is logged in as "shop_" plus the number (S1 becomes shop_S1), and the
        // starting count of 0 is pushed to the page.
        app.login("S1", "sig1");
        assertEquals("shop_S1", TIMManager.getInstance().getLoginUser());
        assertEquals("javascript: msgcount('0')", lastLoaded(page));

        TIMManager.getInstance().deliverMessage(new TIMUserProfile("c1", "Alice", ""), "你好");
        // Each delivered message pushes the new unread count to the page.
        assertEquals("javascript: msgcount('1')", lastLoaded(page));
        TIMManager.getInstance().deliverMessage(new TIMUserProfile("c1", "Alice", ""), "在吗");
        // Loading about:blank clears the last recorded load, so the '2' below must come from the
        // explicit msgcount() call.
        page.loadUrl("about:blank");
        app.msgcount();
        TestSupport.lastToast();
        assertEquals("javascript: msgcount('2')", lastLoaded(page));

        app.logout();
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void aLoginWithAnEmptySignatureFails() {
        // An empty signature leaves no user logged in.
        app.login("S2", "");
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void talkOpensTheChatWithThePeersNickname() {
        app.login("S3", "sig3");
        TIMManager.getInstance().deliverMessage(new TIMUserProfile("c3", "Bob", "https://shop.example/b.png"), "订单到了吗");
        // Logs out of IM after the message arrives, so talk has to log in again on its own; the
        // check below shows it does so as shop_S3.
        UIHelperUtils.logoutIM();

        app.talk("c3");
        assertEquals("shop_S3", TIMManager.getInstance().getLoginUser());
        ActivityController<ChatActivity> chatController = openStarted(ChatActivity.class, activity);
        ChatActivity chat = chatController.get();

        // The peer's avatar URL is stored under this pref key when the chat opens.
        assertEquals("https://shop.example/b.png", SharedPrefsHelper.getPref("IM_CHHAT_ICON", ""));
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_title_bar_name)).getText().toString());
        ViewGroup panel = chat.findViewById(R.id.chat_panel);
        // Layout assumed by the test: the panel's first child wraps the message list, and its
        // second child is the input bar with the text field at index 0 and the send button at
        // index 1.
        ViewGroup messages = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        ViewGroup inputBar = (ViewGroup) panel.getChildAt(1);
        TextView received = (TextView) messages.getChildAt(0);
        assertEquals("订单到了吗", received.getText().toString());

        // Sending with an empty text field adds nothing.
        inputBar.getChildAt(1).performClick();
        assertEquals(1, messages.getChildCount());
        ((EditText) inputBar.getChildAt(0)).setText("到了");
        inputBar.getChildAt(1).performClick();
        TextView reply = (TextView) messages.getChildAt(1);
        assertEquals("到了", reply.getText().toString());
        // Received and sent messages use different gravity, so they sit on opposite sides.
        assertNotEquals(received.getGravity(), reply.getGravity());
        assertEquals("", ((EditText) inputBar.getChildAt(0)).getText().toString());
        TIMConversation conversation = TIMManager.getInstance().getConversation("c3");
        // The conversation keeps the received and sent texts in order.
        assertEquals(Arrays.asList("订单到了吗", "到了"), conversation.getMessages());

        app.msgcount();
        lastToast();
        // The page's count as it was before the next message, used for comparison below.
        String unreadBefore = lastLoaded(page);
        // While its chat is open, a new message from that peer appears in the list, is marked
        // read, and does not change the page's count.
        TIMManager.getInstance().deliverMessage(new TIMUserProfile("c3", "Bob", ""), "好的");
        assertEquals("好的", ((TextView) messages.getChildAt(2)).getText().toString());
        assertEquals(0, conversation.getUnreadMessageNum());
        assertEquals(unreadBefore, lastLoaded(page));

        // Once the chat is destroyed, new messages are not added to the view and count as unread.
        chatController.pause().stop().destroy();
        TIMManager.getInstance().deliverMessage(new TIMUserProfile("c3", "Bob", ""), "谢谢");
        assertEquals(3, messages.getChildCount());
        assertEquals(1, conversation.getUnreadMessageNum());

        // A peer with no conversation leads to this toast and not to a chat.
        app.talk("nobody");
        assertEquals("\u767b\u5f55\u5931\u8d25\uff0c\u8fd8\u672a\u5f00\u901aIM\u804a\u5929\u529f\u80fd", lastToast());
    }

    @Test
    public void startChatListsConversationsAndATapOpensItsChat() {
        app.login("S4", "sig4");
        TIMManager.getInstance().deliverMessage(new TIMUserProfile("c4", "Carol", ""), "hello");

        // startChat opens the session list, and tapping a row opens that session's chat.
        app.startChat();
        SessionActivity sessions = openStarted(SessionActivity.class, activity).get();
        ViewGroup list = sessions.findViewById(R.id.session_panel);
        // Taps the last row, which the assertion below expects to be Carol's conversation.
        list.getChildAt(list.getChildCount() - 1).performClick();

        ChatActivity chat = openStarted(ChatActivity.class, sessions).get();
        assertEquals("Carol", ((TextView) chat.findViewById(R.id.tv_title_bar_name)).getText().toString());
    }
}
