package com.mileno.myzf.business.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mileno.libutil.ToastUtils;
import com.mileno.myzf.business.bean.EventBusMsgBean;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.retrofit.CallbackListener;
import com.mileno.myzf.business.utils.ThreadManager;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Base of the app's screens: sets the layout, binds its views, keeps the screen in the
 * application's list, then runs initView, initData and initListener. It also holds the Bluetooth
 * receipt printer, whose connection is shared by the whole app.
 */
public abstract class BaseActivity extends AppCompatActivity implements CallbackListener {

    /** Serial-port profile, which receipt printers speak. */
    private static final UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int REQUEST_ENABLE_BT = 3007;

    public static boolean isConnectPrinter = false;
    static BluetoothSocket printerSocket;

    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected TextView tvTitle;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        context = this;
        MyApplication.addActivity(this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        MyApplication.removeActivity(this);
    }

    /**
     * Connects to the paired receipt printer: asks Android to switch Bluetooth on when it is off,
     * else connects off the main thread and posts "bt_state_connected" or "printerfail".
     */
    public void checkBluetooth() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            ToastUtils.showText("设备不支持蓝牙");
            return;
        }
        if (!adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            return;
        }
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                connectPrinter(adapter);
            }
        });
    }

    private static void connectPrinter(BluetoothAdapter adapter) {
        BluetoothDevice printer = null;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            BluetoothClass deviceClass = device.getBluetoothClass();
            if (deviceClass != null && deviceClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                printer = device;
                break;
            }
        }
        if (printer == null) {
            EventBus.getDefault().post(new EventBusMsgBean("printerfail"));
            return;
        }
        try {
            BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(PRINTER_UUID);
            socket.connect();
            printerSocket = socket;
            EventBus.getDefault().post(new EventBusMsgBean("bt_state_connected"));
        } catch (IOException e) {
            printerSocket = null;
            EventBus.getDefault().post(new EventBusMsgBean("printerfail"));
        }
    }

    /**
     * Prints on the connected printer in GBK: a JSON array one element a line, any other text as
     * it is, then a line feed. Posts "printerfail" when no printer is connected or writing fails.
     */
    public void bluetoothPrint(String content) {
        if (printerSocket == null || !printerSocket.isConnected()) {
            EventBus.getDefault().post(new EventBusMsgBean("printerfail"));
            return;
        }
        StringBuilder text = new StringBuilder();
        try {
            JsonArray lines = new JsonParser().parse(content).getAsJsonArray();
            for (JsonElement line : lines) {
                text.append(line.isJsonPrimitive() ? line.getAsString() : line.toString()).append('\n');
            }
        } catch (RuntimeException notAnArray) {
            text.setLength(0);
            text.append(content).append('\n');
        }
        try {
            OutputStream out = printerSocket.getOutputStream();
            out.write(text.toString().getBytes(Charset.forName("GBK")));
            out.flush();
        } catch (IOException e) {
            EventBus.getDefault().post(new EventBusMsgBean("printerfail"));
        }
    }
}
