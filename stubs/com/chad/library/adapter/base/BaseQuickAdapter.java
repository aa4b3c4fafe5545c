/*
 * Replacement for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), which is not
 * served: a small working RecyclerView adapter with the members the app calls: its data, an empty
 * view, item clicks and a load-more footer that asks for the next page when it comes into view.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Counts one slot for the empty view when data is empty and one is set, else the rows plus one
 * footer slot once a load-more listener is set and data is non-empty; binding an idle footer
 * switches it to loading and asks for the next page.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_LOAD_MORE = 2;

    private static final int LOAD_MORE_IDLE = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_END = 2;
    private static final int LOAD_MORE_FAIL = 3;

    private final int layoutResId;
    private List<T> data;
    private View emptyView;
    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private int loadMoreStatus = LOAD_MORE_IDLE;
    private boolean loadMoreEndGone;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        loadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        // Refreshes the whole list, where the library notifies only the inserted range.
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        notifyDataSetChanged();
    }

    /** The page came in and more may follow. */
    public void loadMoreComplete() {
        loadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    /** The page failed to load; tapping the footer asks for it again. */
    public void loadMoreFail() {
        loadMoreStatus = LOAD_MORE_FAIL;
        notifyDataSetChanged();
    }

    /** No more pages; gone hides the "no more" footer. */
    public void loadMoreEnd(boolean gone) {
        loadMoreStatus = LOAD_MORE_END;
        loadMoreEndGone = gone;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return data.isEmpty() && emptyView != null;
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        return data.size() + (loadMoreListener != null && !data.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return TYPE_EMPTY;
        }
        return position < data.size() ? TYPE_ITEM : TYPE_LOAD_MORE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = frame;
        } else if (viewType == TYPE_LOAD_MORE) {
            // A bare TextView stands in for the library's configurable load-more view.
            TextView footer = new TextView(parent.getContext());
            footer.setPadding(0, 24, 0, 24);
            footer.setGravity(android.view.Gravity.CENTER);
            view = footer;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        // Always a plain BaseViewHolder, where the library creates the adapter's own holder class,
        // so K must be BaseViewHolder itself here.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_EMPTY:
                FrameLayout frame = (FrameLayout) holder.itemView;
                frame.removeAllViews();
                if (emptyView.getParent() != null) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                }
                frame.addView(emptyView);
                break;
            case TYPE_LOAD_MORE:
                TextView footer = (TextView) holder.itemView;
                footer.setVisibility(loadMoreStatus == LOAD_MORE_END && loadMoreEndGone ? View.GONE : View.VISIBLE);
                footer.setText(loadMoreStatus == LOAD_MORE_END ? "没有更多数据" : loadMoreStatus == LOAD_MORE_FAIL ? "加载失败，点击重试" : "加载中...");
                footer.setOnClickListener(loadMoreStatus != LOAD_MORE_FAIL ? null : v -> {
                    loadMoreStatus = LOAD_MORE_LOADING;
                    footer.setText("加载中...");
                    loadMoreListener.onLoadMoreRequested();
                });
                if (loadMoreStatus == LOAD_MORE_IDLE) {
                    loadMoreStatus = LOAD_MORE_LOADING;
                    // Asked after the layout pass, so the listener may change the data.
                    footer.post(() -> loadMoreListener.onLoadMoreRequested());
                }
                break;
            default:
                convert(holder, data.get(position));
                holder.itemView.setOnClickListener(v -> {
                    int at = holder.getAdapterPosition();
                    if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v, at);
                    }
                });
                break;
        }
    }
}
