/*
 * Replacement for StateLayout (com.fingdo.statelayout), which is not served: a small working layout
 * that shows its content, an error view or a no-network view; tapping either of the last two asks
 * the listener to retry.
 */
package com.fingdo.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StateLayout extends FrameLayout {

    public interface OnViewRefreshListener {
        void refreshClick();

        void loginClick();
    }

    private final TextView errorView;
    private final TextView noNetworkView;
    private OnViewRefreshListener refreshListener;
    private boolean useAnimation;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorView = addStateView(context, "加载失败，点击重试");
        noNetworkView = addStateView(context, "网络连接失败，点击重试");
    }

    private TextView addStateView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        view.setOnClickListener(v -> {
            if (refreshListener != null) {
                refreshListener.refreshClick();
            }
        });
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public void setRefreshListener(OnViewRefreshListener listener) {
        refreshListener = listener;
    }

    public void showContentView() {
        show(null);
    }

    public void showErrorView() {
        show(errorView);
    }

    public void showNoNetworkView() {
        show(noNetworkView);
    }

    /** Shows one state view, or the content (every other child) when state is null. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == errorView || child == noNetworkView;
            boolean visible = state == null ? !isState : child == state;
            child.setVisibility(visible ? VISIBLE : GONE);
            if (visible && useAnimation) {
                child.setAlpha(0f);
                child.animate().alpha(1f).setDuration(200);
            }
        }
    }
}
