/*
 * Connects MainActivity's title-bar image view to its field and sends its clicks to onViewClicked
 * through a debouncing listener. unbind undoes both steps and is called from
 * MainActivity.onDestroy.
 */
package com.mileno.myzf.business.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mileno.myzf.business.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View titleBarOtherView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_bar_other, "field 'ivTitleBarOther' and method 'onViewClicked'");
    target.ivTitleBarOther = Utils.castView(view, R.id.iv_title_bar_other, "field 'ivTitleBarOther'", ImageView.class);
    titleBarOtherView = view;
    // The debouncing listener drops taps that follow a tap too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target on the first unbind makes a second unbind throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleBarOther = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    titleBarOtherView.setOnClickListener(null);
    titleBarOtherView = null;
  }
}
