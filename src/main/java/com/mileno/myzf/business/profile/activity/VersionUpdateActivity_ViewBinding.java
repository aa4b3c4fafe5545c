/*
 * Binds VersionUpdateActivity's update button and version text by id, failing at bind time if
 * either view is missing or of another type. unbind clears both fields, and a second unbind throws
 * IllegalStateException.
 */
package com.mileno.myzf.business.profile.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mileno.myzf.business.R;
import com.mileno.myzf.business.base.BaseActivity_ViewBinding;

public class VersionUpdateActivity_ViewBinding extends BaseActivity_ViewBinding {

    private VersionUpdateActivity target;

    @UiThread
    public VersionUpdateActivity_ViewBinding(VersionUpdateActivity target, View source) {
        super(target, source);
        this.target = target;
        target.btnVersion = Utils.findRequiredViewAsType(source, R.id.btn_version, "field 'btnVersion'", Button.class);
        target.tvVersionDes = Utils.findRequiredViewAsType(source, R.id.tv_version_des, "field 'tvVersionDes'", TextView.class);
    }

    @Override
    public void unbind() {
        VersionUpdateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is cleared before its fields, so the binding cannot be reused after
        // unbinding.
        this.target = null;
        target.btnVersion = null;
        target.tvVersionDes = null;

        super.unbind();
    }
}
