/*
 * Backs a two-button tip dialog whose text views are filled in by DialogTipViewHolder_ViewBinding,
 * which also sends both button clicks to onClick. Cancel only closes the dialog through
 * DialogUtils. OK first posts an EventBusMsgBean on the default EventBus, with a string chosen by
 * the dialogType given to the constructor, and then closes the dialog. The binding must be applied
 * to the dialog's view before setDescription is called, because the text view fields stay null
 * until then.
 */
package com.mileno.myzf.business.profile.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mileno.myzf.business.R;
import com.mileno.myzf.business.bean.EventBusMsgBean;
import com.mileno.myzf.business.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;

public class DialogTipViewHolder  {

    @BindView(R.id.tv_dialog_des)
    TextView tv_dialog_des;
    @BindView(R.id.tv_dialog_cancel)
    TextView tv_dialog_cancel;
    @BindView(R.id.tv_dialog_ok)
    TextView tv_dialog_ok;

    private  Context context;
    private  String tip;
    private int dialogType;


    public DialogTipViewHolder(Context mContext,String tip,int dialogType){
        this.context    = mContext;
        this.tip        = tip;
        this.dialogType = dialogType;
    }

    /**
     * Sets the dialog message on the bound text view, so it only works once the binding
     * constructor has assigned tv_dialog_des.
     */
    public void setDescription(String des){

        tv_dialog_des.setText(des);
    }

    @OnClick({R.id.tv_dialog_cancel, R.id.tv_dialog_ok})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                DialogUtils.dismissDialog();
                break;
            case R.id.tv_dialog_ok:
                // the dialog type decides which event is posted before closing
                switch (dialogType){
                    case 1:
                        // post runs before dismissDialog, so a subscriber that is delivered on the
                        // posting thread handles the message while the dialog is still showing.
                        EventBus.getDefault().post(new EventBusMsgBean("jpushaction_order_notify"));
                        DialogUtils.dismissDialog();
                        break;
                    case 2:
                        EventBus.getDefault().post(new EventBusMsgBean("enter_setting"));
                        DialogUtils.dismissDialog();
                        break;
                    case 3:
                        EventBus.getDefault().post(new EventBusMsgBean("printer_setting"));
                        DialogUtils.dismissDialog();
                        break;
                    case 4:
                        EventBus.getDefault().post(new EventBusMsgBean("notify_open"));
                        DialogUtils.dismissDialog();
                        break;
                    // Any type outside 1 to 4, for example 0, posts nothing and only closes the
                    // dialog.
                    default:
                        DialogUtils.dismissDialog();
                        break;
                }


                break;
        }
    }


}
