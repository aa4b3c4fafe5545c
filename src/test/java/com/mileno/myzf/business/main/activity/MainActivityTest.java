/*
 * Checks MainActivity's scan flow, its EventBus and application bookkeeping, and the double back
 * press that exits. Each test instance builds and sets up a fresh activity in its field
 * initialisers. scanGranted walks through the camera permission prompt and returns the single
 * scanner start, which the result tests then answer.
 */
package com.mileno.myzf.business.main.activity;

import static com.mileno.myzf.business.TestSupport.click;
import static com.mileno.myzf.business.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.mileno.myzf.business.R;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.utils.PermissionConstants;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    /** The scan button asks for the camera; once granted in the prompt, one scanner opens for result 101. */
    private ShadowActivity.IntentForResult scanGranted() {
        click(activity.findViewById(R.id.iv_title_bar_other));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears any starts from the click so that, after the grant, the only start left is the
        // scanner.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).grantPermissions(PermissionConstants.PERMS_CAMERA);
        // Delivers the grant as the system would for request code 3004, with one granted entry per
        // permission in PERMS_CAMERA, three here.
        activity.onRequestPermissionsResult(3004, PermissionConstants.PERMS_CAMERA,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(101, scanner.requestCode);
        assertFalse(((ZxingConfig) scanner.intent.getSerializableExtra("zxingConfig")).isShowAlbum());
        // A second poll returning null proves the grant opened exactly one scanner.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        return scanner;
    }

    @Test
    public void scanFromTheButtonToastsTheScannedText() throws Exception {
        assertTrue(EventBus.getDefault().isRegistered(activity));
        ShadowActivity.IntentForResult scanner = scanGranted();

        // The scanner hands back its text in the codedContent extra.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "SHOP-42"));

        assertEquals("扫描结果为：SHOP-42", lastToast());
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
        // The activities list is private and static on MyApplication, so it is read by reflection
        // to confirm that destroy removed this activity.
        Field activities = MyApplication.class.getDeclaredField("activities");
        activities.setAccessible(true);
        assertFalse(((List<?>) activities.get(null)).contains(activity));
    }

    @Test
    public void aCancelledScanShowsNothing() {
        ShadowActivity.IntentForResult scanner = scanGranted();

        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);

        // No toast was shown at all, so the latest toast text is null.
        assertNull(lastToast());
        controller.destroy();
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheApp() throws InterruptedException {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", lastToast());
        // The wait is real time and longer than the two-second window, so the next press counts as
        // a fresh first press and toasts again rather than exiting. The test relies on the window
        // being measured against the wall clock.
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // This third press comes straight after, falls inside the window and finishes the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
