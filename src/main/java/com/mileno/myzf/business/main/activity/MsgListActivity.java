/*
 * Shows a paged list of one type of message: activities when the intent's "type" extra is 1 (the
 * default), notifications otherwise. initView sets the title and the RecyclerView, and
 * initListener fires the first request. The adapter's load-more increments page and requests
 * again. Responses go through onSuccess into updateList, which replaces the list for page 1 and
 * appends for later pages, and they move the StateLayout between content, error and no-network
 * views. A load-more answered with an error code or no data steps page back.
 */
package com.mileno.myzf.business.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fingdo.statelayout.StateLayout;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mileno.libutil.ToastUtils;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.base.BaseActivity;
import com.mileno.myzf.business.bean.MsgListBean;
import com.mileno.myzf.business.bean.PageBean;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.main.activity.adapter.MsgListAdapter;
import com.mileno.myzf.business.retrofit.ApiConstant;
import com.mileno.myzf.business.retrofit.NetWork;
import com.mileno.myzf.business.utils.GsonUtils;
import com.mileno.myzf.business.webview.WebViewActivity;
import com.mileno.myzf.business.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgListActivity extends BaseActivity {
    @BindView(R.id.iv_title_bar_back)
    ImageView ivBack;
    @BindView(R.id.tv_title_bar_name)
    TextView tvTitle;
    @BindView(R.id.rv_msg_list)
    RecyclerView rvMsgList;

    @BindView(R.id.state_layout)
    StateLayout stateLayout;


    /**
     * Mirrors the adapter's rows so item clicks can look up the link by position; updateList
     * changes this list and the adapter together.
     */
    private List<MsgListBean> messages = new ArrayList<>();
    private MsgListAdapter adapter;
    private int msgType = 1; //消息类型  1=活动 其他=通知
    /**
     * 1-based page number, sent to the server as "offset".
     */
    private int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initView() {

        // Without extras the type stays 1, the activity list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            msgType = bundle.getInt("type", 1);
        }

        if(msgType == 1){
            tvTitle.setText(getResources().getString(R.string.page_title_event));
        }else {
            tvTitle.setText(getResources().getString(R.string.page_legal_notification));
        }


        setupRecyclerView();
    }

    @Override
    protected void initData() {

    }


    private void setupRecyclerView(){
        rvMsgList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MsgListAdapter(context, msgType, messages);
        rvMsgList.setAdapter(adapter);

        addEmptyView();


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only activity messages open a web page; clicks on notifications do nothing.
                if(msgType == 1){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("isMsg", true);
                    intent.putExtra("msgUrl", messages.get(position).getLinkurl());
                    startActivity(intent);
                }

            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request; onSuccess steps it back if the load-more brings
                // no data.
                page++;
                requestMessages();
            }
        });


        stateLayout.setUseAnimation(true);
        stateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {//视图重试事件
                // Retry requests the current page again without changing it.
                requestMessages();
            }

            @Override
            public void loginClick() {

            }
        });

    }


    @Override
    protected void initListener() {
        requestMessages();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    private void addEmptyView(){
        View view = View.inflate(context, R.layout.layout_empty_view, null);
        TextView tvEmpty = view.findViewById(R.id.tv_empty_view);
        if(msgType == 1){
            tvEmpty.setText("暂无活动");
        } else {
            tvEmpty.setText("暂无通知");
        }

        adapter.setEmptyView(view);
    }

    private void requestMessages() {
        Map<String, Object> params = MyApplication.getCommonParams();
        params.put("type", msgType);
        params.put("apptype", 2);
        // 20 is also the page size that updateList compares against to decide whether more pages
        // exist.
        params.put("limit", 20);
        // The page number itself is sent, not an item offset: page 3 sends offset 3.
        params.put("offset", page);

        // The path is echoed back as onSuccess's first argument and has to match its case label.
        NetWork.post(this, TAG, "/api/messagecenter/search", params, this);
    }


    @Override
    public void onSuccess(String url, int code, JsonObject data, String message) {
        switch (url){
            case "/api/messagecenter/search":
                if(code == ApiConstant.RESULT_SUCCESS){
                    JsonObject jsonObject = data.getAsJsonObject("data");
                    if(jsonObject != null){
                        //解析json数据
                        Type type = new TypeToken<PageBean<MsgListBean>>(){}.getType();
                        PageBean<MsgListBean> pageBean = GsonUtils.jsonToBean(jsonObject.toString(), type);
                        // page == 1 decides between replacing and appending rows.
                        updateList(page == 1, pageBean.getRecords());
                        // This break leaves the switch, so only responses that yield no page reach
                        // the rollback below.
                        break;
                    }
                }else {
                    ToastUtils.showText(message);
                }
                // A load-more that brought no page steps back, so the footer's retry asks again.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                break;

        }

    }


    /**
     * 更新列表
     * @param isFirstPage 是否为第一页
     * @param list 本页数据
     */
    private void updateList(boolean isFirstPage, List<MsgListBean> list) {
        // A null page counts as empty, so it ends load-more like a short page.
        int listSize = (list == null ? 0 : list.size());

        if (isFirstPage) {
            messages.clear();
            if (list != null) {
                messages.addAll(list);
            }
            // The adapter is given the page list itself, while messages keeps its own copy of the
            // rows.
            adapter.setNewData(list);
        } else {
            if (listSize > 0) {
                messages.addAll(list);
                adapter.addData(list);
            }
        }

        // With 20 rows, loadMoreComplete leaves load-more active; with 7, loadMoreEnd stops it.
        // isFirstPage is passed as loadMoreEnd's flag.
        if (listSize < 20) {
            adapter.loadMoreEnd(isFirstPage);
        } else {
            adapter.loadMoreComplete();
        }

        // Shown even for an empty result; the adapter's empty view then supplies the "no messages"
        // text.
        stateLayout.showContentView();
    }




    @Override
    public void onFailure(String command, String message) {
        LoadingDialog.dismissDialog();
        // The failure text decides the view: any message containing the network hint shows the
        // no-network layout, and everything else shows the generic error.
        if (message.contains("请检查网络")) {
            stateLayout.showNoNetworkView();
        } else {
            stateLayout.showErrorView();
        }
    }
}
