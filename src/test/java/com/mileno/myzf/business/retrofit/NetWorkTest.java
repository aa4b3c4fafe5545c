/*
 * Tests NetWork.get, NetWork.post and RetrofitUtils.okHttpUpload against a mock gateway, recording
 * each callback as one string in `calls` so order and content can be compared exactly. The tests
 * map reply handling as follows. Code 1000 goes to onSuccess. Code 500 shows its msg as a toast
 * and goes to onFailure. Code 1008 on an ordinary op clears the stored token and fails. A token
 * code on api/account/isvalid goes to onSuccess. Other codes such as 9000 go to onSuccess. A
 * non-JSON body or a refused connection fails with one generic message, and with no network both
 * calls fail at once without any request.
 */
package com.mileno.myzf.business.retrofit;

import static com.mileno.myzf.business.TestSupport.lastToast;
import static com.mileno.myzf.business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.myzf.business.TestSupport;
import com.mileno.myzf.business.global.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {

    private MockWebServer server;
    /**
     * Callback strings in arrival order; the tests wait on its size because replies arrive
     * asynchronously.
     */
    private final List<String> calls = new ArrayList<>();
    private final CallbackListener listener = new CallbackListener() {
        @Override
        public void onSuccess(String op, int status, JsonObject data, String msg) {
            // `data` turns out to be the whole reply object, not only its data field (see the
            // first test).
            calls.add("success " + op + " " + status + " " + data);
        }

        @Override
        public void onFailure(String op, String msg) {
            calls.add("failure " + op + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startGateway();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Map<String, Object> params() {
        // The common params include the token read from prefs at this moment, so a test must store
        // the token before calling params().
        Map<String, Object> params = MyApplication.getCommonParams();
        params.put("type", 5);
        return params;
    }

    private void answer(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    @Test
    public void successReachesOnSuccessAndTheServerSeesTokenAndParams() throws Exception {
        SharedPrefsHelper.putPref("token", "tok1");
        answer("{\"code\":1000,\"msg\":\"ok\",\"data\":{\"a\":1}}");

        // The op string ("api/app/version") is both the request path and the op passed back to the
        // callbacks.
        NetWork.post(RuntimeEnvironment.getApplication(), "t", "api/app/version", params(), listener);
        waitFor(() -> !calls.isEmpty());

        assertEquals("success api/app/version 1000 {\"code\":1000,\"msg\":\"ok\",\"data\":{\"a\":1}}", calls.get(0));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/api/app/version", request.getPath());
        // Post sends the params form-encoded in map order: the token first, then type.
        assertEquals("token=tok1&type=5", request.getBody().readUtf8());
    }

    @Test
    public void getSendsTheParamsAsQueryAndAMissingTokenAsEmpty() throws Exception {
        answer("{\"code\":1000,\"msg\":\"ok\"}");

        NetWork.get(RuntimeEnvironment.getApplication(), "t", "api/app/version", params(), listener);
        waitFor(() -> !calls.isEmpty());

        // Get sends the same params as a query string; with no stored token the value is empty, as
        // in "token=".
        assertEquals("/api/app/version?token=&type=5", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // An HTML body cannot be parsed as JSON, so it fails with the same generic message as a
        // lost connection.
        answer("<html>busy</html>");
        NetWork.get(RuntimeEnvironment.getApplication(), "t", "api/app/version", params(), listener);
        waitFor(() -> calls.size() == 2);
        assertEquals("failure api/app/version 请求服务器失败，请稍后重试", calls.get(1));
    }

    @Test
    public void serviceErrorToastsItsMessageAndFails() throws Exception {
        answer("{\"code\":500,\"msg\":\"服务异常\"}");

        NetWork.post(RuntimeEnvironment.getApplication(), "t", "api/x", params(), listener);
        waitFor(() -> !calls.isEmpty());

        assertEquals("failure api/x 服务异常", calls.get(0));
        // The service error message is shown as a toast as well as passed to onFailure.
        assertEquals("服务异常", lastToast());
    }

    @Test
    public void tokenCodesReachTheValidityCheckAndLogOutOtherOps() throws Exception {
        SharedPrefsHelper.putPref("token", "tok1");
        // Two replies are queued up front and consumed in order by the two posts below.
        answer("{\"code\":1008,\"msg\":\"expired\"}");
        answer("{\"code\":1009,\"msg\":\"empty\"}");

        NetWork.post(RuntimeEnvironment.getApplication(), "t", "api/x", params(), listener);
        waitFor(() -> !calls.isEmpty());
        assertEquals("failure api/x expired", calls.get(0));
        // Code 1008 on an ordinary op logs the user out by clearing the stored token.
        assertEquals("", SharedPrefsHelper.getPref("token", ""));
        NetWork.post(RuntimeEnvironment.getApplication(), "t", "api/account/isvalid", params(), listener);
        waitFor(() -> calls.size() == 2);

        // For the validity-check op, token code 1009 is passed to onSuccess, so the caller decides
        // what to do.
        assertTrue(calls.get(1).startsWith("success api/account/isvalid 1009"));
    }

    @Test
    public void otherCodesReachOnSuccessWithTheirCode() throws Exception {
        answer("{\"code\":9000,\"msg\":\"未绑定手机\"}");

        NetWork.post(RuntimeEnvironment.getApplication(), "t", "api/x", params(), listener);
        waitFor(() -> !calls.isEmpty());

        // An unhandled code such as 9000 reaches onSuccess with that status.
        assertTrue(calls.get(0).startsWith("success api/x 9000"));
    }

    @Test
    public void aFailedConnectionFailsWithTheGenericMessage() throws Exception {
        // With the server down the connection is refused, which exercises the failure path.
        server.shutdown();

        NetWork.post(RuntimeEnvironment.getApplication(), "t", "api/x", params(), listener);
        waitFor(() -> !calls.isEmpty());

        assertEquals("failure api/x 请求服务器失败，请稍后重试", calls.get(0));
        assertEquals("请求服务器失败，请稍后重试", lastToast());
    }

    @Test
    public void withoutNetworkGetAndPostFail() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        NetWork.get(RuntimeEnvironment.getApplication(), "t", "api/x", params(), listener);
        NetWork.post(RuntimeEnvironment.getApplication(), "t", "api/x", params(), listener);

        // No waitFor is needed: both calls fail at once, and the request count of zero shows
        // nothing was sent.
        assertEquals("请检查网络", lastToast());
        assertEquals("[failure api/x 请检查网络, failure api/x 请检查网络]", calls.toString());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aFailedUploadReachesOnFailure() throws Exception {
        server.shutdown();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes());

        // "mfile" is the multipart field name for the file; the server is down, so the upload
        // fails with the generic message.
        RetrofitUtils.okHttpUpload("api/file/upload", "mfile", file, listener);
        waitFor(() -> !calls.isEmpty());

        assertEquals("failure api/file/upload 请求服务器失败，请稍后重试", calls.get(0));
    }
}
