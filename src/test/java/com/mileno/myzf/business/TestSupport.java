package com.mileno.myzf.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.webview.WebJsBridge;
import com.mileno.myzf.business.webview.WebViewActivity;
import com.mileno.myzf.business.widget.WebViewWithProgress;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Shared steps of the tests: a local gateway, waiting for background work, what the page got. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a local server and points the manifest's gateway setting at it. */
    public static MockWebServer startGateway() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MileNoGatewayPortal", server.url("/").toString());
        Method loadMetaData = MyApplication.class.getDeclaredMethod("loadMetaData");
        loadMetaData.setAccessible(true);
        loadMetaData.invoke(app);
        return server;
    }

    /**
     * Runs the main looper, and the clock with it, until the condition holds (answers arrive on
     * other threads, some after a delay).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Clicks a view once it is drawn, as a person would, and lets the click settle (ButterKnife
     * ignores further clicks until it has).
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the web shell; its version check at open is answered with no update. */
    public static ActivityController<WebViewActivity> openWebShell(MockWebServer server) {
        server.enqueue(new MockResponse().setBody("{\"code\":1000,\"msg\":\"ok\"}"));
        return Robolectric.buildActivity(WebViewActivity.class).setup();
    }

    public static WebView page(Activity webShell) {
        return ((WebViewWithProgress) webShell.findViewById(R.id.webview)).getWebView();
    }

    /** The bridge object the page calls as App. */
    public static WebJsBridge bridge(WebView page) {
        return (WebJsBridge) shadowOf(page).getJavascriptInterface("App");
    }

    public static String lastLoaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
