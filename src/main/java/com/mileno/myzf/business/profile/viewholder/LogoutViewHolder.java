/*
 * Backs a logout confirmation dialog that uses the same three text views and click routing as the
 * tip dialog, wired by LogoutViewHolder_ViewBinding. Cancel closes the dialog. OK closes it too,
 * and only when logoutType is 1 it also calls UIHelperUtils.logOutApp and starts MainActivity from
 * the stored context.
 */
package com.mileno.myzf.business.profile.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mileno.myzf.business.R;
import com.mileno.myzf.business.main.activity.MainActivity;
import com.mileno.myzf.business.utils.DialogUtils;
import com.mileno.myzf.business.utils.UIHelperUtils;

public class LogoutViewHolder {


    @BindView(R.id.tv_dialog_des)
    TextView tv_dialog_des;
    @BindView(R.id.tv_dialog_cancel)
    TextView tv_dialog_cancel;
    @BindView(R.id.tv_dialog_ok)
    TextView tv_dialog_ok;
    private Context context;
    private int logoutType ;

    public LogoutViewHolder(Context mContext, int logoutType){
        this.context    = mContext;
        this.logoutType = logoutType;
    }


    @OnClick({R.id.tv_dialog_cancel, R.id.tv_dialog_ok})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                DialogUtils.dismissDialog();
                break;
            case R.id.tv_dialog_ok:
                // type 1 logs out and returns to the main screen
                switch (logoutType){
                    case 1:
                        DialogUtils.dismissDialog();
                        // logOutApp receives the application context, while MainActivity is
                        // launched below from the context given to the constructor.
                        UIHelperUtils.logOutApp(context.getApplicationContext());
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                    // Any other logoutType just closes the dialog and leaves the session as it is.
                    default:
                        DialogUtils.dismissDialog();
                        break;
                }


                break;
        }
    }


}
