/*
 * Wires CashActivity's views at bind time. It looks up the four required fields by id and routes
 * clicks on the WeChat row, the Alipay row and the withdraw button to onViewClicked through
 * debouncing listeners. It keeps the clicked views so unbind can detach their listeners, clear the
 * target's fields and then defer to the base binding.
 */
package com.mileno.myzf.business.profile.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mileno.myzf.business.R;
import com.mileno.myzf.business.base.BaseActivity_ViewBinding;

public class CashActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Non-null while bound; unbind nulls it, and a second unbind then throws
     * IllegalStateException.
     */
    private CashActivity target;
    private View viewCashWeixin;
    private View viewCashAlipay;
    private View viewBtnCash;

    @UiThread
    public CashActivity_ViewBinding(final CashActivity target, View source) {
        super(target, source);

        this.target = target;
        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so layout mismatches fail at bind time rather than on first use.
        target.tvCashBalance = Utils.findRequiredViewAsType(source, R.id.tv_cash_balance, "field 'tvCashBalance'", TextView.class);
        target.etCash = Utils.findRequiredViewAsType(source, R.id.et_cash, "field 'etCash'", EditText.class);
        target.cbCashWx = Utils.findRequiredViewAsType(source, R.id.cb_cash_wx, "field 'cbCashWx'", CheckBox.class);
        target.cbCashAli = Utils.findRequiredViewAsType(source, R.id.cb_cash_ali, "field 'cbCashAli'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.rl_cash_weixin, "method 'onViewClicked'");
        viewCashWeixin = view;
        // DebouncingOnClickListener collapses rapid repeated taps into one onViewClicked call,
        // which limits double submissions from the withdraw button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_cash_alipay, "method 'onViewClicked'");
        viewCashAlipay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cash, "method 'onViewClicked'");
        viewBtnCash = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Clears target first so a repeat call fails fast, then nulls the fields and detaches
        // listeners before super.unbind.
        CashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvCashBalance = null;
        target.etCash = null;
        target.cbCashWx = null;
        target.cbCashAli = null;
        viewCashWeixin.setOnClickListener(null);
        viewCashWeixin = null;
        viewCashAlipay.setOnClickListener(null);
        viewCashAlipay = null;
        viewBtnCash.setOnClickListener(null);
        viewBtnCash = null;
        super.unbind();
    }
}
