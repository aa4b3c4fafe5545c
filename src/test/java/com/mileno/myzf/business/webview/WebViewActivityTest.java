/*
 * Tests the web shell activity: the home page load with its app-agent header, which links stay in
 * the app, mixed content and geolocation rules, the error and SSL handling, the progress bar, back
 * navigation, the reload event, and each JS bridge call. Each test calls open() itself, after any
 * setup that must exist before the activity is created, such as the battery broadcast, the
 * notification setting or the reset location manager. tearDown destroys the activity only if it is
 * not already destroyed, then shuts the gateway down.
 */
package com.mileno.myzf.business.webview;

import static com.mileno.myzf.business.TestSupport.click;
import static com.mileno.myzf.business.TestSupport.lastLoaded;
import static com.mileno.myzf.business.TestSupport.lastToast;
import static com.mileno.myzf.business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.TestSupport;
import com.mileno.myzf.business.bean.EventBusMsgBean;
import com.mileno.myzf.business.location.AmapLocationManager;
import com.mileno.myzf.business.widget.WebViewWithProgress;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The page loaded at open; links on this shop host are loaded in place.
     */
    private static final String HOME = "https://shop.example/webshop/html/01index.html";

    private MockWebServer server;
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    /**
     * WebViewWithProgress wraps the WebView, with its progress bar as child 1.
     */
    private WebViewWithProgress page;
    private WebView webView;
    private WebJsBridge app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startGateway();
    }

    /**
     * Opens the shell against the gateway and keeps its page, WebView and JS bridge for the test.
     */
    private void open() {
        controller = TestSupport.openWebShell(server);
        activity = controller.get();
        page = activity.findViewById(R.id.webview);
        webView = page.getWebView();
        app = TestSupport.bridge(webView);
    }

    @After
    public void tearDown() throws Exception {
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
        server.shutdown();
    }

    @Test
    public void opensTheHomePageWithTheAppAgentHeaderAndKeepsOnlyShopLinksInPlace() {
        open();
        assertEquals(HOME, lastLoaded(webView));
        // The app-agent header goes with every load the app makes in place, including later shop
        // links.
        assertEquals("Adr|1.0.0|1|robolectric", shadowOf(webView).getLastAdditionalHttpHeaders().get("app-agent"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A shop link is handled by loading it in place with the same header.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://shop.example/webshop/html/05detail.html"));
        assertEquals("https://shop.example/webshop/html/05detail.html", lastLoaded(webView));
        assertEquals("Adr|1.0.0|1|robolectric", shadowOf(webView).getLastAdditionalHttpHeaders().get("app-agent"));
        // Another host's link is also handled (true) but not loaded here; the last load stays the
        // detail page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/pay"));
        assertEquals("https://shop.example/webshop/html/05detail.html", lastLoaded(webView));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // One slot per origin: only the shop origin may get geolocation.
        boolean[] located = new boolean[2];
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt("https://shop.example", (origin, allow, retain) -> located[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt("https://other.example", (origin, allow, retain) -> located[1] = allow);
        assertTrue(located[0]);
        assertFalse(located[1]);

        // A load error replaces the page with the bundled error page.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", HOME);
        assertEquals("file:///android_asset/error.html", lastLoaded(webView));

        boolean[] cancelled = {false};
        // SSL errors are cancelled, never proceeded with; the error object itself is not read.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void theProgressBarFollowsThePage() {
        open();
        ProgressBar bar = (ProgressBar) page.getChildAt(1);

        // Progress below 100 shows the bar at that value, and 100 hides it.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backGoesBackInThePageAndClosesOnARootPage() {
        open();
        // Two history entries mean the page can go back.
        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory("https://shop.example/webshop/html/05detail.html");

        // The back key with history goes back once and does not close the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory("https://shop.example/webshop/html/02order.html");
        // With 02order.html current, the title bar back finishes the activity without going back
        // (the count stays 1), so that page counts as a root page despite its history.
        click(activity.findViewById(R.id.iv_title_bar_back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeJsClosesThePage() {
        open();
        app.closeJs();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginStoresTheUserAndPushAliasAndLogoutClearsThem() {
        open();
        // With no stored token, getToken returns an empty string.
        assertEquals("", app.getToken());
        SharedPrefsHelper.putPref("token", "tok");
        assertEquals("tok", app.getToken());

        // Login stores the shop number and signature in prefs and sets the shop number as the push
        // alias.
        app.login("S100", "sig100");
        assertEquals("S100", SharedPrefsHelper.getPref("sno", ""));
        assertEquals("sig100", SharedPrefsHelper.getPref("usersig", ""));
        assertEquals("S100", JPushInterface.getAlias());

        // Logout clears the alias, stops push, and empties the prefs and the token.
        app.logout();
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.isPushStopped(activity));
        assertEquals("", SharedPrefsHelper.getPref("sno", ""));
        assertEquals("", SharedPrefsHelper.getPref("usersig", ""));
        assertEquals("", app.getToken());
    }

    @Test
    public void callphoneDialsTheNumberAndRejectsAnEmptyOne() {
        open();

        // Calling first asks for the CALL_PHONE permission.
        app.callphone("10086");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // 3002 is the call permission's request code; granting it starts exactly one dial intent
        // for the number.
        activity.onRequestPermissionsResult(3002, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty number shows a toast and dials nothing.
        app.callphone("");
        assertEquals("电话错误", lastToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void batterySendsThePercentToThePage() {
        Context app0 = RuntimeEnvironment.getApplication();
        // Sent as a sticky broadcast before open so the activity can read it later; level 40 of
        // scale 80 is 40 * 100 / 80 = 50 percent.
        app0.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
        open();

        app.battery();
        TestSupport.lastToast();
        assertEquals("javascript: currentBattery('50')", lastLoaded(webView));
    }

    @Test
    public void listeningtestRaisesAMutedVolumeAndPlaysTheOrderTone() {
        // Every media source reports a 200 ms duration, so the order tone can be prepared and
        // played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        open();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Music volume is muted before the test so the raise to 5 can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        app.listeningtest();
        TestSupport.lastToast();

        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.orderSoundPlayer.isPlaying());
    }

    @Test
    public void deviceinfoAndAFailedLocationFix() throws Exception {
        open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // The ANDROID_ID setting is reported as devicenumber.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");

        // deviceinfo returns its JSON string directly, not through page JavaScript.
        JSONObject info = new JSONObject(app.deviceinfo());
        assertEquals("robolectric", info.getString("devicemodel"));
        assertEquals("a1b2", info.getString("devicenumber"));
        assertTrue(info.has("devicename"));

        // Location permission is granted but no provider is enabled, so the fix fails and this
        // toast appears.
        waitFor(() -> "定位失败，请检查是否开启定位权限".equals(TestSupport.lastToast()));
    }

    @Test
    public void locationSendsAGpsFixToThePage() throws Exception {
        // The manager's AMap client belongs to the application it was made in; this test has a new one.
        Field manager = AmapLocationManager.class.getDeclaredField("instance");
        // Clears the static singleton so it is rebuilt for this test's application.
        manager.setAccessible(true);
        manager.set(null, null);
        open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Enables GPS so the simulated fix below can be delivered.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        app.location();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Sends the fix again on each poll until the page receives locationInfo, since earlier
        // fixes may arrive before the client is listening.
        waitFor(() -> {
            shadowOf(locations).simulateLocation(fix);
            return lastLoaded(webView).startsWith("javascript: locationInfo(");
        });

        // The page gets the JSON as a JavaScript string with each other character as a unicode escape.
        Matcher escaped = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(lastLoaded(webView).replaceAll("^javascript: locationInfo\\('|'\\)$", ""));
        StringBuffer json = new StringBuffer();
        while (escaped.find()) {
            // quoteReplacement keeps a decoded '$' or '\' from being read as a group reference.
            escaped.appendReplacement(json, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escaped.group(1), 16))));
        }
        escaped.appendTail(json);
        // AMap turns the GPS fix into its own map coordinates, a few hundred metres off.
        assertEquals(31.23, new JSONObject(json.toString()).getDouble("lat"), 0.01);
        // The 0.01 degree tolerance allows for the shift between the GPS fix and AMap's
        // coordinates.
        assertEquals(121.47, new JSONObject(json.toString()).getDouble("lon"), 0.01);
    }

    @Test
    public void noticesOffAsksToOpenTheNotificationSettings() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before open so the status check sees them disabled.
        shadowOf(notifications).setNotificationsEnabled(false);
        open();
        // noticestatus returns false and shows a dialog asking to turn notifications on.
        assertFalse(app.noticestatus());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("小店助手请求开启通知权限", ((TextView) dialog.findViewById(R.id.tv_dialog_des)).getText().toString());
        // Confirming closes the dialog and opens the app's notification settings.
        click(dialog.findViewById(R.id.tv_dialog_ok));

        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theReloadEventReloadsThePage() {
        open();
        // A "reload" message on the default EventBus reloads the page once.
        EventBus.getDefault().post(new EventBusMsgBean("reload"));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }
}
