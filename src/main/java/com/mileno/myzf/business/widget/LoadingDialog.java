/*
 * Shows a loading dialog over a dimmed window, with a spinning icon and optional tip text. It is
 * mostly driven through the static show and dismissDialog methods, which keep one instance in a
 * static field and never create a second while it is showing. show ignores a null context or a
 * finishing activity. dismissDialog drops the stored reference whenever the instance it finds is
 * showing, or when the dismiss throws. A dialog built as not cancelable answers a back press with
 * tipMsg as a toast instead of closing.
 */
package com.mileno.myzf.business.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.myzf.business.R;

public class LoadingDialog extends Dialog {

    private static LoadingDialog loadDialog;

    private boolean canNotCancel = false;
    private String tipMsg;

    private TextView mShowMessage;

    Animation anim;
    ImageView rotateImage;
    int imagID;
    TextView progresstv;
    String text;

    /**
     * Loading dialog.
     *
     * @param context
     * @param notCancelable whether the dialog may not be cancelled
     * @param tipMsg        text shown in the dialog and on a blocked back press
     */
    public LoadingDialog(Context context, boolean notCancelable, String tipMsg) {
        super(context);
        this.canNotCancel = notCancelable;
        this.tipMsg = tipMsg;

        getContext().setTheme(android.R.style.Theme_InputMethod);

        setContentView(R.layout.dialog_loadding);

        // One turn runs from 0 to 359 degrees about the image centre (0.5 of its own width and
        // height); the later setDuration(1000) replaces the 1680 set first, so a turn takes one
        // second at constant speed.
        anim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1680);
        anim.setRepeatCount(Animation.INFINITE);

        rotateImage = findViewById(R.id.progress_icon);
        anim.setInterpolator(new LinearInterpolator());// rotate at constant speed
        anim.setDuration(1000);// duration of one turn in ms
        anim.setRepeatCount(Animation.INFINITE);// repeat forever
        rotateImage.startAnimation(anim);

        progresstv = findViewById(R.id.progress_text);

        // A null or empty tip keeps the layout's default text.
        if (null != tipMsg)
            if (!tipMsg.isEmpty()) {
                progresstv.setText(tipMsg);
            }

        final Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // Assigning flags replaces all existing window flags with dim-behind alone, and dimAmount
        // 0.5 darkens the window behind by half.
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attributes.dimAmount = 0.5f;
        window.setAttributes(attributes);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Stops the endless rotation once the dialog is cancelled.
        if (null != anim) {
            anim.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the dialog is not cancelable, the key is consumed and tipMsg is toasted; both
        // public show overloads pass false, so dialogs they create fall through to Dialog's
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && canNotCancel) {
            Toast.makeText(getContext(), tipMsg, Toast.LENGTH_SHORT).show();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    public static void show(Context context) {
        show(context, null, false);
    }

    public static void show(Context context, String tipMsg) {
        show(context, tipMsg, false);
    }

    private static void show(Context context, String tipMsg, boolean notCancelable) {

        if (context == null) {
            return;
        } else {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // While an instance is showing, the call returns silently, so a new tipMsg is ignored
            // and the current text stays.
            if (null != loadDialog && loadDialog.isShowing()) {
                return;
            }

            // Replaces any earlier instance that is no longer showing.
            loadDialog = new LoadingDialog(context, notCancelable, tipMsg);
            loadDialog.show();
        }
    }

    public static void dismissDialog() {
        if (null != loadDialog) {
            try {
                if (loadDialog.isShowing()) {
                    // The dialog is attached to an activity. It has been destroyed and
                    // then an asynchronous operation dismisses the dialog.
                    Context context = loadDialog.getContext();
                    // If the owning activity is finishing, the dismiss is skipped and only the
                    // reference is dropped.
                    if (null != context && context instanceof Activity
                            && ((Activity) context).isFinishing()) {
                        loadDialog = null;
                        return;
                    }
                    loadDialog.dismiss();
                    loadDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the dismiss is printed and the reference cleared, so the next
                // show builds a fresh dialog.
                loadDialog = null;
            }
        }
    }
}
