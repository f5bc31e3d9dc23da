/*
 * Wraps an XListView and an XBaseRefreshView, inflated together from one layout, in a FrameLayout.
 * The XRefresh methods pass through to the inner refresh view and do nothing while it is null. The
 * list's scroll listener keeps a simple scrolling flag. An optional empty view with a retry
 * control is created on demand and stacked over the list.
 */
package com.torrelia.parent.kindergarten.libs.XRefresh;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.view.XListView;

public class RefreshListView extends FrameLayout implements XRefresh {

    private View v;
    private XListView mListView;
    private XBaseRefreshView refreshview;
    /**
     * Updated only by the scroll listener installed in init, so setting a different
     * OnScrollListener on getListView() would leave it stale.
     */
    private boolean isScroll = false;//记录判断listview是否在滑动
    private View emptyview;
    private TextView error_retry;
    /**
     * Starts true and changes only through setRefresh, so it reflects the last value passed there,
     * not refresh view changes made through setEnable.
     */
    private boolean isRefresh = true;
    private OnRetryClickListener OnRetryClickListener;

    public boolean isScroll() {
        return isScroll;
    }

    public RefreshListView(Context context) {
        super(context);
        init();
    }

    //设置重试点击事件
    public interface OnRetryClickListener {
        void onRetry();
    }

    /**
     * A null listener is ignored and the previous one stays. Each non-null listener inflates and
     * attaches a new empty view in place of the previous one.
     */
    public void setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        if (null != onRetryClickListener) {
            this.OnRetryClickListener = onRetryClickListener;
            if (null != mListView) {
                setEmptyView(mListView);
            }
        }
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setRefreshListener(XRefreshListener listener) {
        if (refreshview != null) {
            refreshview.setRefreshListener(listener);
        }
    }

    @Override
    public void pullToHeaderRefresh() {
        if (refreshview != null) {
            refreshview.pullToHeaderRefresh();
        }
    }

    @Override
    public void pullToFooterRefresh() {
        if (refreshview != null) {
            refreshview.pullToFooterRefresh();
        }
    }

    @Override
    public void completeRefresh() {
        if (refreshview != null) {
            refreshview.completeRefresh();
        }
    }

    @Override
    public void completeRefresh(long delayTime) {
        if (refreshview != null) {
            refreshview.completeRefresh(delayTime);
        }
    }

    public void showCompleteMessage(String text) {
        // Both the refresh view and its adapter must be present; otherwise the message is dropped.
        if (refreshview != null && refreshview.getAdapter() != null) {
            refreshview.getAdapter().showCompleteMessage(text);
        }
    }

    @Override
    public void setHeaderRefreshEnable(boolean able) {
        if (refreshview != null) {
            refreshview.setHeaderRefreshEnable(able);
        }
    }

    @Override
    public void setFooterRefreshEnable(boolean able) {
        if (refreshview != null) {
            refreshview.setFooterRefreshEnable(able);
        }
    }

    @Override
    public void setEnable(boolean able) {
        if (refreshview != null) {
            refreshview.setEnable(able);
        }
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean isRefresh) {
        // Stores the flag and enables or disables the whole refresh view with it.
        this.isRefresh = isRefresh;
        if (refreshview != null) {
            refreshview.setEnable(isRefresh);
        }
    }

    public XListView getListView() {
        return mListView;
    }

    /**
     * Each call removes the previous empty view from this frame before inflating a new one, so
     * repeated calls never stack empty views.
     */
    public void setEmptyView(final ListView listview) {
        removeView(emptyview);
        emptyview = View.inflate(getContext(), R.layout.empty_layout, null);
        error_retry = (TextView) emptyview.findViewById(R.id.error_retry);
        // The click reads the listener field at click time, so a listener set later through
        // setOnRetryClickListener is the one invoked.
        error_retry.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != OnRetryClickListener) {
                    OnRetryClickListener.onRetry();
                }
            }
        });
        // ListView then switches between itself and this view depending on whether its adapter is
        // empty.
        listview.setEmptyView(emptyview);
        // Added after the list layout, so the empty view draws on top of it within this
        // FrameLayout.
        addView(emptyview);
    }

    public void init() {

        // Makes this frame fill its parent by default.
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        v = View.inflate(getContext(), R.layout.refresh_listview_layout, null);
        mListView = (XListView) v.findViewById(R.id.listivew);
        refreshview = (XBaseRefreshView) v.findViewById(R.id.refreshview);
        // Only state changes matter: touch scrolling and flinging both count as scrolling, and
        // idle clears the flag.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isScroll = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScroll = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        isScroll = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        addView(v);
    }

    public XBaseRefreshView getRefreshView() {
        return refreshview;
    }

    /**
     * Replaces the divider with a solid color drawable; the height passed to setDividerHeight is
     * in pixels.
     */
    public void setDeliver(int color, int height) {
        mListView.setDivider(new ColorDrawable(color));
        mListView.setDividerHeight(height);
    }

    /**
     * Goes straight to the inner list; the empty view, if any, follows the adapter's emptiness
     * from here.
     */
    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

}
