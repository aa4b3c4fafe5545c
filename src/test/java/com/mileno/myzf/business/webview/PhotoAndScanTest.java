/*
 * Tests the web shell's photo upload, page file input and QR scan flows, using Robolectric's
 * native graphics so JPEG encode and decode give real pixel sizes. For appuploadimg, a photo sheet
 * opens the gallery with request code 11. The pick goes to a UCrop crop written into
 * MyApplication.businessDir, and the crop is shrunk and uploaded as multipart. The returned
 * fileurl is then passed to the page's appuploadimg function. For the page's file input, the
 * gallery uses request code 3 and the picked Uri goes straight to the page's ValueCallback. setUp
 * grants only the camera permission; storage permission is set per test.
 */
package com.mileno.myzf.business.webview;

import static com.mileno.myzf.business.TestSupport.click;
import static com.mileno.myzf.business.TestSupport.lastLoaded;
import static com.mileno.myzf.business.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.TestSupport;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.utils.PermissionConstants;
import com.yalantis.ucrop.UCrop;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAndScanTest {

    private MockWebServer server;
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startGateway();
        controller = TestSupport.openWebShell(server);
        activity = controller.get();
        webView = TestSupport.page(activity);
        // Camera permission is granted for every test; storage permission is left to each test.
        shadowOf(activity.getApplication()).grantPermissions(PermissionConstants.PERMS_CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        server.shutdown();
    }

    /** Picks 相册 in the select-photo sheet and hands back the gallery's pick (null: cancelled) for the request code. */
    private void pickFromGallery(int requestCode, Uri picked) {
        // Taps the album entry in the sheet that was just shown.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(requestCode, gallery.requestCode);
        // A null pick is returned as RESULT_CANCELED; otherwise the Uri comes back as the result's
        // data.
        shadowOf(activity).receiveResult(gallery.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void uploadsAGalleryPickAfterCropAndHandsItsUrlToThePage() throws Exception {
        SharedPrefsHelper.putPref("token", "tok2");
        TestSupport.bridge(webView).appuploadimg();
        pickFromGallery(11, Uri.parse("content://media/external/images/media/7"));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the crop must not start an upload, so no progress dialog appears.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        TestSupport.bridge(webView).appuploadimg();
        pickFromGallery(11, Uri.parse("content://media/external/images/media/7"));
        crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop is told to write into businessDir, and the app reads its result from that file.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        assertEquals(new File(MyApplication.businessDir), cropped.getParentFile());
        // Writes a 640x480 JPEG where the crop output is expected, so the resize and upload have
        // real image data.
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        server.enqueue(new MockResponse().setBody("{\"code\":1000,\"msg\":\"ok\",\"data\":{\"fileurl\":\"f123\"}}"));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitFor(() -> "javascript: appuploadimg('f123')".equals(lastLoaded(webView)));
        // The first recorded request comes before the upload and is skipped.
        server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/file/upload", upload.getPath());
        String body = upload.getBody().readString(StandardCharsets.ISO_8859_1);
        // The token is sent as its own part; its Content-Length of 4 matches "tok2".
        assertTrue(body, body.contains("name=\"token\"\r\nContent-Length: 4\r\n\r\ntok2"));
        // The mfile part's bytes start after its headers' blank line (+4 for "\r\n\r\n") and end
        // before the next boundary.
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"mfile\"")) + 4;
        // ISO_8859_1 maps each byte to one char and back, so the binary JPEG survives the string
        // round trip.
        byte[] photo = body.substring(start, body.indexOf("\r\n--", start)).getBytes(StandardCharsets.ISO_8859_1);
        Bitmap sent = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // 640x480 is scaled to width 300 with its aspect ratio kept: 480 * 300 / 640 = 225.
        assertEquals(300, sent.getWidth());
        assertEquals(225, sent.getHeight());
        // The cropped file is deleted once the upload is done.
        assertFalse(cropped.exists());
    }

    @Test
    public void thePagesFileInputGetsTheGalleryPickOrNothing() {
        // A one-element holder so the lambda can store what the callback receives.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> received[0] = uris;
        Uri picked = Uri.parse("content://media/external/images/media/9");

        // Storage permission is denied, so tapping the album must first ask for it.
        shadowOf(activity.getApplication()).denyPermissions(PermissionConstants.PERMS_WRITE_READ);

        // Returning true means the app handles the page's file chooser itself.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        assertEquals(PermissionConstants.PERMS_WRITE_READ[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).grantPermissions(PermissionConstants.PERMS_WRITE_READ);
        // 3001 is the storage request code; granting it resumes the pending gallery pick.
        activity.onRequestPermissionsResult(3001, PermissionConstants.PERMS_WRITE_READ,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // The page's file input uses request code 3, while appuploadimg uses 11.
        assertEquals(3, gallery.requestCode);
        // Only one gallery pick is started after the grant.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);
        // A page file input gets the raw pick with no crop step.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        pickFromGallery(3, null);
        // A cancelled pick hands null to the page's callback.
        assertNull(received[0]);
    }

    @Test
    public void withNoCameraAppTheCameraChoiceStartsNothing() {
        // With checkActivities on, starting an intent that no installed activity resolves fails;
        // the camera choice from both the bridge sheet and the page chooser must start nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        TestSupport.bridge(webView).appuploadimg();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera));
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void scanHandsTheScannedTextToThePage() {
        TestSupport.bridge(webView).scan();

        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The scanner returns its text in the "codedContent" extra.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "AB12"));

        assertEquals("javascript: scan2('AB12')", lastLoaded(webView));
    }
}
