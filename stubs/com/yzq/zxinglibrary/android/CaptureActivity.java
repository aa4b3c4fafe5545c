/*
 * Stand-in for the ZXing scanner library (com.yzq.zxinglibrary): the camera is a device. This plain
 * screen takes the scanner's place; with no camera it scans nothing, and leaving it cancels. A real
 * scan returns RESULT_OK with the text under "codedContent".
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("扫描");
        setContentView(view);
        setResult(RESULT_CANCELED);
    }
}
