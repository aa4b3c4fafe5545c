/*
 * The title, description and both button views of NotifyAlertActivity's layout are found, and
 * binding fails at once if one is missing. Clicks on cancel and ok alike go to
 * target.onViewClicked, which must tell them apart by the view it gets. unbind clears the four
 * fields and both listeners, and can run only once.
 */
package com.mileno.myzf.business.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mileno.myzf.business.R;

/**
 * Finds the alert's four views and routes both buttons' clicks to onViewClicked.
 */
public class NotifyAlertActivity_ViewBinding implements Unbinder {
  private NotifyAlertActivity target;

  /**
   * The button views are kept here as well, so unbind can still reach them after the target's
   * fields are nulled.
   */
  private View viewDialogCancel;

  private View viewDialogOk;

  @UiThread
  public NotifyAlertActivity_ViewBinding(final NotifyAlertActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDialogDes = Utils.findRequiredViewAsType(source, R.id.tv_dialog_des, "field 'tvDialogDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tvDialogCancel' and method 'onViewClicked'");
    target.tvDialogCancel = Utils.castView(view, R.id.tv_dialog_cancel, "field 'tvDialogCancel'", TextView.class);
    viewDialogCancel = view;
    // DebouncingOnClickListener ignores clicks coming in quick succession, so a fast double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_ok, "field 'tvDialogOk' and method 'onViewClicked'");
    target.tvDialogOk = Utils.castView(view, R.id.tv_dialog_ok, "field 'tvDialogOk'", TextView.class);
    viewDialogOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifyAlertActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDialogDes = null;
    target.tvDialogCancel = null;
    target.tvDialogOk = null;

    // Removing the listeners stops the views from holding the activity through the listeners'
    // captured target.
    viewDialogCancel.setOnClickListener(null);
    viewDialogCancel = null;
    viewDialogOk.setOnClickListener(null);
    viewDialogOk = null;
  }
}
