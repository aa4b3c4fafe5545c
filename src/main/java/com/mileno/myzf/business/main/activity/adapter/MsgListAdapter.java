package com.mileno.myzf.business.main.activity.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.bean.MsgListBean;

import java.util.List;

/**
 * Rows of the message centre: title, time and text of each message, the same for both types.
 */
public class MsgListAdapter extends BaseQuickAdapter<MsgListBean, BaseViewHolder> {

    public MsgListAdapter(Context context, int msgType, List<MsgListBean> data) {
        super(R.layout.item_msg_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgListBean item) {
        helper.setText(R.id.tv_msg_title, item.getTitle())
                .setText(R.id.tv_msg_time, item.getCreatetime())
                .setText(R.id.tv_msg_content, item.getContent());
    }
}
