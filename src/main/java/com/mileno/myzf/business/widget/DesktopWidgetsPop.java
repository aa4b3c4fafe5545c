/*
 * Shows a popup menu of three text entries inflated from a layout. Two entries open
 * MsgListActivity with an int "type" extra of 1 or 2 and close the popup, while the message entry
 * takes the click without acting on it. The popup is focusable, wraps its content and has a
 * transparent background. Any touch on its content view that no entry consumes dismisses it.
 */
package com.mileno.myzf.business.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mileno.myzf.business.R;
import com.mileno.myzf.business.main.activity.MsgListActivity;

public class DesktopWidgetsPop extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private View view;

    public DesktopWidgetsPop(Context context) {
        this.mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_desktop_widgets, null);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        TextView tv_active = view.findViewById(R.id.tv_active);
        TextView tv_notice = view.findViewById(R.id.tv_notice);


        tv_msg.setOnClickListener(this);
        tv_active.setOnClickListener(this);
        tv_notice.setOnClickListener(this);


        // Outside touches are enabled here and again below; the non-null background drawable set
        // last is what PopupWindow on older Android versions needs before an outside touch
        // dismisses it.
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the root view, so a tap on the
                // popup's empty area only closes it.
                dismiss();
                return true;
            }
        });
        update();
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // The message entry has no action, and the popup stays open.
            case R.id.tv_msg:
                break;
            case R.id.tv_active:
                intent.setClass(mContext, MsgListActivity.class);
                // The two entries differ only in the "type" value passed, 1 here and 2 below; both
                // dismiss the popup after starting the activity.
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.tv_notice:
                intent.setClass(mContext, MsgListActivity.class);
                intent.putExtra("type", 2);
                mContext.startActivity(intent);
                dismiss();
                break;

        }
    }
}
