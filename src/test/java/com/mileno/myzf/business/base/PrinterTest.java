/*
 * Drives printing through the web shell's JavaScript bridge against a shadowed Bluetooth adapter.
 * The page calls openprinter, the tip dialog is confirmed, a printer is picked among bonded
 * devices and connected, and the page is told printersuccess or printerfail. Connection state
 * lives in BaseActivity's static socket and flag, which setUp resets and the tests poll. Printed
 * text is read back from the shadow socket's output sink and decoded as GBK.
 */
package com.mileno.myzf.business.base;

import static com.mileno.myzf.business.TestSupport.click;
import static com.mileno.myzf.business.TestSupport.lastLoaded;
import static com.mileno.myzf.business.TestSupport.lastToast;
import static com.mileno.myzf.business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.widget.TextView;

import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.TestSupport;
import com.mileno.myzf.business.bean.EventBusMsgBean;
import com.mileno.myzf.business.utils.PermissionConstants;
import com.mileno.myzf.business.webview.WebJsBridge;
import com.mileno.myzf.business.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private MockWebServer server;
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebJsBridge app;

    @Before
    public void setUp() throws Exception {
        // These statics outlive any one activity, so a connection left by a previous test would
        // make printing succeed without connecting.
        BaseActivity.printerSocket = null;
        BaseActivity.isConnectPrinter = false;
        // Any media source reports a 200 ms length and no preparation delay, so sounds played
        // under test can complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        server = TestSupport.startGateway();
        // The gateway must point at the local server first: opening the shell sends a version
        // check, which uses the one answer enqueued there and counts as request 1.
        controller = TestSupport.openWebShell(server);
        activity = controller.get();
        app = TestSupport.bridge(page());
        shadowOf(activity.getApplication()).grantPermissions(PermissionConstants.PERMS_BLUETOOTH);
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        server.shutdown();
    }

    private android.webkit.WebView page() {
        return TestSupport.page(activity);
    }

    /**
     * BluetoothClass has no public constructor, so one is read from a parcel holding only the
     * class int; rewinding to position 0 makes createFromParcel read the int just written.
     */
    private BluetoothDevice paired(String address, int deviceClass) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        parcel.setDataPosition(0);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        return device;
    }

    /** The page's openprinter, then OK in the tip dialog. */
    private void openPrinter() {
        app.openprinter();
        assertEquals("是否需要连接打印机？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_des)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok));
    }

    private void connectPrinter() throws Exception {
        HashSet<BluetoothDevice> bonded = new HashSet<>();
        bonded.add(paired("00:11:22:33:44:01", BluetoothClass.Device.PHONE_SMART));
        // The phone must be skipped and this device chosen; in the Bluetooth assigned numbers,
        // 0x80 on the imaging major class is the printer bit. A HashSet keeps no order, so the
        // choice cannot rely on position.
        bonded.add(paired("00:11:22:33:44:02", BluetoothClass.Device.Major.IMAGING | 0x80));
        shadowOf(adapter).setBondedDevices(bonded);
        openPrinter();
        // The connection completes off the main thread, so the static flag is polled while the
        // looper runs.
        waitFor(() -> BaseActivity.isConnectPrinter);
    }

    private String printed() throws Exception {
        InputStream sink = shadowOf(BaseActivity.printerSocket).getOutputStreamSink();
        // available() counts everything written so far, and reading drains it, so each call
        // returns only what was printed since the previous one.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, Charset.forName("GBK"));
    }

    @Test
    public void connectsToThePairedPrinterAndPrintsInGbk() throws Exception {
        connectPrinter();

        assertEquals("连接打印机成功", lastToast());
        assertEquals("javascript: printersuccess()", lastLoaded(page()));
        assertTrue(app.printerstate());

        // A JSON array prints one line per element and a plain string prints as a single line;
        // lastToast is called only to idle the main looper so the write has run.
        app.printing("[\"小店A\",\"合计 10元\"]");
        TestSupport.lastToast();
        assertEquals("小店A\n合计 10元\n", printed());
        app.printing("谢谢惠顾");
        TestSupport.lastToast();
        assertEquals("谢谢惠顾\n", printed());
    }

    @Test
    public void bluetoothOffIsAskedOnAndNoPairedPrinterFails() throws Exception {
        shadowOf(adapter).setEnabled(false);
        openPrinter();
        // With Bluetooth off, confirming asks the system to enable it instead of connecting.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(adapter).setEnabled(true);
        HashSet<BluetoothDevice> onlyAPhone = new HashSet<>();
        onlyAPhone.add(paired("00:11:22:33:44:01", BluetoothClass.Device.PHONE_SMART));
        shadowOf(adapter).setBondedDevices(onlyAPhone);
        openPrinter();
        // The search for a printer is asynchronous, so the failure callback is awaited.
        waitFor(() -> "javascript: printerfail()".equals(lastLoaded(page())));
        assertFalse(app.printerstate());
    }

    @Test
    public void printingWithoutAConnectionFails() {
        app.printing("[\"x\"]");
        TestSupport.lastToast();
        assertEquals("javascript: printerfail()", lastLoaded(page()));
    }

    @Test
    public void anAutomaticOrderPrintsTheServersLines() throws Exception {
        connectPrinter();
        SharedPrefsHelper.putPref("orderid", "A7");
        server.enqueue(new MockResponse().setBody("{\"code\":1000,\"msg\":\"ok\",\"data\":[\"订单 A7\",\"米饭 x2\"]}"));

        EventBus.getDefault().post(new EventBusMsgBean("order_automatic"));
        // There are two requests: the version check at open and the order lookup the event
        // triggers; the first is discarded next.
        waitFor(() -> server.getRequestCount() == 2);
        server.takeRequest(5, TimeUnit.SECONDS);
        // The token is empty because this test stores none.
        assertEquals("orderid=A7&token=", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        waitFor(() -> BaseActivity.printerSocket != null && shadowOf(BaseActivity.printerSocket).getOutputStreamSink().available() > 0);
        assertEquals("订单 A7\n米饭 x2\n", printed());
    }
}
