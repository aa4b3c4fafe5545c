/*
 * Binds WebViewActivity's title-bar back button to its onViewClicked handler, on top of the base
 * activity's bindings, and undoes that binding in unbind.
 */
package com.mileno.myzf.business.webview;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mileno.myzf.business.R;
import com.mileno.myzf.business.base.BaseActivity_ViewBinding;

public class WebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WebViewActivity target;

  private View backView;

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the debouncing listener drops a second
    // tap delivered in the same frame before it reaches onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_title_bar_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails at once; removing the listener drops the activity reference that the
    // anonymous listener holds.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
