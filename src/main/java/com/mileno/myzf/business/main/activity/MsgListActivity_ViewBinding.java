/*
 * Finds MsgListActivity's back icon, title text, message RecyclerView and StateLayout and assigns
 * them to the activity's fields after the base binding runs. unbind nulls these fields before
 * handing off to the base class.
 */
package com.mileno.myzf.business.main.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fingdo.statelayout.StateLayout;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.base.BaseActivity_ViewBinding;

public class MsgListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MsgListActivity target;

  @UiThread
  public MsgListActivity_ViewBinding(MsgListActivity target, View source) {
    // The base binding runs first, so its own views are bound before these.
    super(target, source);

    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_title_bar_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_name, "field 'tvTitle'", TextView.class);
    target.rvMsgList = Utils.findRequiredViewAsType(source, R.id.rv_msg_list, "field 'rvMsgList'", RecyclerView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'stateLayout'", StateLayout.class);
  }

  @Override
  public void unbind() {
    MsgListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws instead of clearing fields twice.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rvMsgList = null;
    target.stateLayout = null;

    // Called last so the base class clears its own bindings after this subclass's fields.
    super.unbind();
  }
}
