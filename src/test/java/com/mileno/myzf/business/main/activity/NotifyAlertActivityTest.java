/*
 * Checks the new-order alert. Its content extra appears in the dialog, OK calls orderCome on the
 * open web shell's page and closes with a slide-out, and cancel closes without touching the page.
 * The web shell is opened before the alert so that a page exists to receive the call.
 */
package com.mileno.myzf.business.main.activity;

import static com.mileno.myzf.business.TestSupport.click;
import static com.mileno.myzf.business.TestSupport.lastLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mileno.myzf.business.R;
import com.mileno.myzf.business.TestSupport;
import com.mileno.myzf.business.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class NotifyAlertActivityTest {

    private MockWebServer server;
    private ActivityController<WebViewActivity> web;
    private WebView page;
    private NotifyAlertActivity alert;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startGateway();
        web = TestSupport.openWebShell(server);
        page = TestSupport.page(web.get());
        // The alert reads its message from the content extra.
        alert = Robolectric.buildActivity(NotifyAlertActivity.class, new Intent().putExtra("content", "您有新的订单")).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        web.destroy();
        server.shutdown();
    }

    @Test
    public void okReachesThePageAsOrderCome() {
        assertEquals("您有新的订单", ((TextView) alert.findViewById(R.id.tv_dialog_des)).getText().toString());

        click(alert.findViewById(R.id.tv_dialog_ok));

        assertEquals("javascript: orderCome()", lastLoaded(page));
        assertTrue(alert.isFinishing());
        // The closing animation is passed as the enter resource of the pending transition.
        assertEquals(R.anim.anim_out_bottom, shadowOf(alert).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void cancelClosesAndPostsNothing() {
        // The page's last URL is kept from before cancel, so any call that cancel made would show
        // up as a change.
        String before = lastLoaded(page);

        click(alert.findViewById(R.id.tv_dialog_cancel));

        assertEquals(before, lastLoaded(page));
        assertTrue(alert.isFinishing());
    }
}
