/*
 * Connects a DialogTipViewHolder to its layout. The constructor finds the three text views in the
 * source view and stores them in the holder's package-visible fields. It then attaches debouncing
 * click listeners to the cancel and OK views, and both listeners call the holder's single onClick.
 * unbind undoes this once: it clears the holder's fields and removes the listeners so the holder
 * and the views no longer hold each other. A second unbind call throws.
 */
package com.mileno.myzf.business.profile.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mileno.myzf.business.R;

public class DialogTipViewHolder_ViewBinding implements Unbinder {
  private DialogTipViewHolder target;

  private View viewDialogCancel;

  private View viewDialogOk;

  @UiThread
  public DialogTipViewHolder_ViewBinding(final DialogTipViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source lacks this id or the view is not a TextView, and the
    // quoted text names the field in that error.
    target.tv_dialog_des = Utils.findRequiredViewAsType(source, R.id.tv_dialog_des, "field 'tv_dialog_des'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tv_dialog_cancel' and method 'onClick'");
    target.tv_dialog_cancel = Utils.castView(view, R.id.tv_dialog_cancel, "field 'tv_dialog_cancel'", TextView.class);
    viewDialogCancel = view;
    // The debouncing listener ignores repeat clicks in quick succession, so a fast double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_ok, "field 'tv_dialog_ok' and method 'onClick'");
    target.tv_dialog_ok = Utils.castView(view, R.id.tv_dialog_ok, "field 'tv_dialog_ok'", TextView.class);
    viewDialogOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogTipViewHolder target = this.target;
    // The target is copied to a local and the field is nulled before anything else, so a repeated
    // unbind stops here instead of reaching listeners already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_dialog_des = null;
    target.tv_dialog_cancel = null;
    target.tv_dialog_ok = null;

    viewDialogCancel.setOnClickListener(null);
    viewDialogCancel = null;
    viewDialogOk.setOnClickListener(null);
    viewDialogOk = null;
  }
}
