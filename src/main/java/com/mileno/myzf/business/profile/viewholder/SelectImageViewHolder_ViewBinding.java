/*
 * Connects a SelectImageViewHolder to its layout by finding the camera, album and cancel views in
 * the source view. Each view gets a debouncing listener that forwards clicks to the holder's
 * onClick. No view is stored into the holder, since it only declares click handling. unbind
 * releases the three listeners and views once and throws if called again.
 */
package com.mileno.myzf.business.profile.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mileno.myzf.business.R;

public class SelectImageViewHolder_ViewBinding implements Unbinder {
  private SelectImageViewHolder target;

  private View viewCamera;

  private View viewAlbum;

  private View viewCancel;

  @UiThread
  public SelectImageViewHolder_ViewBinding(final SelectImageViewHolder target, View source) {
    this.target = target;

    View view;
    // The required lookup throws with a message naming onClick if tv_camera is missing from
    // source.
    view = Utils.findRequiredView(source, R.id.tv_camera, "method 'onClick'");
    viewCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_album, "method 'onClick'");
    viewAlbum = view;
    // Quick repeat taps on album are dropped, so one tap opens at most one permission request or
    // picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewCancel = view;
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
    // This check makes unbind one-shot; because the holder has no bound fields, only listeners and
    // view references are cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewAlbum.setOnClickListener(null);
    viewAlbum = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
