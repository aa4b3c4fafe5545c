/*
 * Robolectric tests of the app's version check, each against a fresh mock gateway whose queued
 * replies are served in the order queued. The first queued reply is the version JSON and the
 * second, when a download is expected, is the APK body. A newer server version leads to a download
 * and then an install intent, either from a button on the version screen or right after the web
 * shell opens. An equal or older version leads to no download. Each test must assign `controller`,
 * because tearDown destroys it before shutting the server down.
 */
package com.mileno.myzf.business.profile.activity;

import static com.mileno.myzf.business.TestSupport.click;
import static com.mileno.myzf.business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * Application whose package info the tests edit and whose started activities they read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startGateway();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        server.shutdown();
    }

    /**
     * Queues a success reply (code 1000) carrying the given version and appurl; the remark text is
     * what the download notification must show as its body.
     */
    private void serverVersion(String version, String appurl) {
        server.enqueue(new MockResponse().setBody("{\"code\":1000,\"msg\":\"ok\",\"data\":{\"version\":\"" + version
                + "\",\"appurl\":\"" + appurl + "\",\"remark\":\"修复问题\",\"title\":\"新版本\"}}"));
    }

    /** Waits for the downloaded APK's install intent and checks it names the file served. */
    private void assertInstalls(String path) throws Exception {
        // The download runs asynchronously, so this polls until the install intent has been
        // recorded; peek leaves it queued for the next line.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, unlike the peek above.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the intent points at must hold exactly the bytes the server sent.
        assertEquals("APK-BYTES", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
        // The first recorded request is the version check, so it is skipped to reach the download
        // request.
        server.takeRequest(5, TimeUnit.SECONDS);
        // For example, a relative appurl "files/app.apk" is requested as "/files/app.apk" on the
        // gateway.
        assertEquals(path, server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void aNewerVersionIsDownloadedFromTheButtonAndInstalled() throws Exception {
        // Installed 1.9.0 against server 1.10.0: compared as plain strings, "1.10.0" would sort
        // below "1.9.0", so expecting an update shows that the parts are compared as numbers.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        serverVersion("1.10.0", "files/app.apk");
        controller = Robolectric.buildActivity(VersionUpdateActivity.class).setup();
        VersionUpdateActivity activity = (VersionUpdateActivity) controller.get();
        Button button = activity.findViewById(R.id.btn_version);

        // The button text changes only once the version reply has been handled.
        waitFor(() -> "点击更新版本".equals(button.getText().toString()));
        assertEquals("版本更新", ((TextView) activity.findViewById(R.id.tv_title_bar_name)).getText().toString());
        assertEquals("当前版本: version 1.9.0", ((TextView) activity.findViewById(R.id.tv_version_des)).getText().toString());

        // The 300 ms body delay keeps the download running, so its notification can be read before
        // the install intent arrives.
        server.enqueue(new MockResponse().setBody("APK-BYTES").setBodyDelay(300, TimeUnit.MILLISECONDS));
        click(button);
        Notification downloading = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("版本更新", downloading.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("修复问题", downloading.extras.getString(Notification.EXTRA_TEXT));
        assertInstalls("/files/app.apk");
    }

    @Test
    public void theSameVersionIsLatestWithNothingToClick() throws Exception {
        // No versionName is set here, so the app reports 1.0.0 (the same value appears in the
        // app-agent header in WebViewActivityTest), equal to the server's version.
        serverVersion("1.0.0", "files/app.apk");
        controller = Robolectric.buildActivity(VersionUpdateActivity.class).setup();
        Button button = ((VersionUpdateActivity) controller.get()).findViewById(R.id.btn_version);

        waitFor(() -> "已是最新版本".equals(button.getText().toString()));
        // When the app is up to date, the button gets no listener at all.
        assertFalse(button.hasOnClickListeners());
    }

    @Test
    public void theWebShellDownloadsANewerVersionAtOpen() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        // An absolute appurl is fetched as given; here it points back at the mock server's
        // /new.apk.
        serverVersion("1.10.0", server.url("/new.apk").toString());
        server.enqueue(new MockResponse().setBody("APK-BYTES"));
        // Opening the web shell alone runs the check and the download, with no click.
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();

        assertInstalls("/new.apk");
    }

    @Test
    public void theWebShellDownloadsNothingWhenUpToDate() throws Exception {
        // 0.9.9 is older than the installed 1.0.0.
        serverVersion("0.9.9", server.url("/new.apk").toString());
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();

        // The only request should be the version check; the 200 ms sleep leaves time for a wrongly
        // started download to show up in the count.
        waitFor(() -> server.getRequestCount() == 1);
        Thread.sleep(200);
        TestSupport.lastToast();
        assertEquals(1, server.getRequestCount());
        // No install intent may have been started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
