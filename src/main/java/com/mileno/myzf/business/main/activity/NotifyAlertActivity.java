/*
 * Dialog-style screen showing the intent's "content" text with cancel and OK buttons. OK posts the
 * "jpushaction_order_notify" event on EventBus before closing, and cancel just closes. Each call
 * to finish plays the bottom exit animation.
 */
package com.mileno.myzf.business.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mileno.myzf.business.R;
import com.mileno.myzf.business.bean.EventBusMsgBean;

import org.greenrobot.eventbus.EventBus;

public class NotifyAlertActivity extends AppCompatActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_dialog_des)
    TextView tvDialogDes;
    @BindView(R.id.tv_dialog_cancel)
    TextView tvDialogCancel;
    @BindView(R.id.tv_dialog_ok)
    TextView tvDialogOk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_alert);
        ButterKnife.bind(this);

        // A missing "content" extra leaves the description empty.
        tvDialogDes.setText(getIntent().getStringExtra("content"));
    }

    @OnClick({R.id.tv_dialog_cancel, R.id.tv_dialog_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                finish();
                break;

            case R.id.tv_dialog_ok:
                // Posted before finish so that subscribers receive the event while this screen is
                // still closing.
                EventBus.getDefault().post(new EventBusMsgBean("jpushaction_order_notify"));
                finish();
                break;

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit uses the bottom animation; 0 gives the revealed
        // screen no enter animation.
        overridePendingTransition(R.anim.anim_out_bottom, 0);
    }
}
