/*
 * These Robolectric tests run on a plain activity. They check that the loading dialog shows once
 * and dismisses, and that the logout dialog's ok button acts by type. They also check that isLogin
 * depends on a stored token, that UserBean survives a parcel round trip, and that the crash
 * handler writes a report and passes the exception on.
 */
package com.mileno.myzf.business;

import static com.mileno.myzf.business.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.mileno.libutil.CrashHandler;
import com.mileno.libutil.SharedPrefsHelper;
import com.mileno.myzf.business.bean.UserBean;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.main.activity.MainActivity;
import com.mileno.myzf.business.profile.viewholder.LogoutViewHolder;
import com.mileno.myzf.business.utils.DialogUtils;
import com.mileno.myzf.business.utils.UIHelperUtils;
import com.mileno.myzf.business.widget.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.file.Files;

import butterknife.ButterKnife;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    /**
     * A bare Activity built through setup, so dialogs and started intents can be checked through
     * its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingDialogShowsOnceWithItsTipAndDismisses() {
        LoadingDialog.show(activity, "上传中");
        Dialog shown = ShadowDialog.getLatestDialog();
        // A second show while one is up must neither open another dialog nor replace the tip.
        LoadingDialog.show(activity, "again");

        assertSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(shown.isShowing());
        assertEquals("上传中", ((TextView) shown.findViewById(R.id.progress_text)).getText().toString());
        LoadingDialog.dismissDialog();
        assertFalse(shown.isShowing());
    }

    /**
     * Inflates the tip layout in a DialogUtils dialog, binds a LogoutViewHolder of the given type
     * and clicks ok, then returns the dialog to check it closed.
     */
    private Dialog logoutDialog(int type) {
        Dialog dialog = DialogUtils.showDialog(activity, View.inflate(activity, R.layout.dialog_tip, null));
        ButterKnife.bind(new LogoutViewHolder(activity, type), dialog);
        click(dialog.findViewById(R.id.tv_dialog_ok));
        return dialog;
    }

    @Test
    public void logoutTypeOneClearsTheUserAndOpensHomeOtherTypesOnlyClose() {
        // The token is stored first, so type 0 can be seen keeping it and type 1 clearing it to
        // the empty default.
        SharedPrefsHelper.putPref("token", "t1");

        assertFalse(logoutDialog(0).isShowing());
        assertEquals("t1", SharedPrefsHelper.getPref("token", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertFalse(logoutDialog(1).isShowing());
        assertEquals("", SharedPrefsHelper.getPref("token", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void isLoginOpensHomeWithoutATokenOnly() {
        assertFalse(UIHelperUtils.isLogin(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SharedPrefsHelper.putPref("token", "t1");
        assertTrue(UIHelperUtils.isLogin(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void userBeanKeepsEveryFieldItWritesThroughAParcel() throws Exception {
        UserBean user = new UserBean();
        int n = 0;
        for (Field field : UserBean.class.getDeclaredFields()) {
            // Statics and the two fields not sent through the parcel are skipped. They stay at
            // their defaults, and the loop below still expects them equal in both objects.
            if (Modifier.isStatic(field.getModifiers()) || field.getName().equals("driverid") || field.getName().equals("topcontent")) {
                continue;
            }
            field.setAccessible(true);
            n++;
            Class<?> type = field.getType();
            // Values are unique by index: ints get n, longs get n times 1000, BigDecimals get
            // 12.30 and any other field gets its name plus n, e.g. a third field x gets x3.
            field.set(user, type == int.class ? (Object) n : type == long.class ? (Object) (n * 1000L)
                    : type == BigDecimal.class ? new BigDecimal("12.30") : field.getName() + n);
        }
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinds, so createFromParcel reads from the start what writeToParcel wrote.
        parcel.setDataPosition(0);
        UserBean copy = UserBean.CREATOR.createFromParcel(parcel);

        for (Field field : UserBean.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                assertEquals(field.getName(), field.get(user), field.get(copy));
            }
        }
    }

    @Test
    public void anUncaughtExceptionLeavesACrashReportAndIsHandedOn() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // Recording the exception here lets the test see what the crash handler passes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        CrashHandler.getInstance().init(activity, MyApplication.businessDir);
        IllegalStateException boom = new IllegalStateException("boom");

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        File[] reports = new File(MyApplication.businessDir).listFiles((dir, name) -> name.startsWith("crash-"));
        // Exactly one crash- file must exist, so the directory may hold no earlier report.
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("IllegalStateException: boom"));
        assertSame(boom, handedOn[0]);
    }
}
