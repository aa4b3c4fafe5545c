/*
 * Both show methods build a new untitled Dialog with a transparent background and set its gravity
 * and width. They show it and store it in one static field. dismissDialog closes and forgets only
 * that stored dialog.
 */
package com.mileno.myzf.business.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a view in a dialog, centred or as a sheet at the bottom; dismissDialog closes the one shown
 * last.
 */
public class DialogUtils {

    /**
     * There is one slot, so showing a second dialog overwrites it and dismissDialog can no longer
     * close the first.
     */
    private static Dialog dialog;

    public static Dialog showDialog(Context context, View view) {
        return show(context, view, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static Dialog showActionSheetDialog(Context context, View view) {
        return show(context, view, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private static Dialog show(Context context, View view, int gravity, int width) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The transparent window background lets the view's own shape show instead of the default
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
