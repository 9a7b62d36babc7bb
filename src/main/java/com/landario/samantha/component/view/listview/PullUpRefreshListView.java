package com.landario.samantha.component.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for the next page when scrolled to its last row. One request at a time:
 * after loadMore it waits for setLoadCompleted, where true means there are no more pages.
 */
public class PullUpRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void loadMore();
    }

    private OnLoadMoreListener m_loadMoreListener;
    private boolean m_bLoading = false;
    private boolean m_bCompleted = false;

    public PullUpRefreshListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PullUpRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PullUpRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        m_loadMoreListener = listener;
    }

    public void setLoadCompleted(boolean isCompleted) {
        m_bCompleted = isCompleted;
        m_bLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount) return;
        if (m_bLoading || m_bCompleted || m_loadMoreListener == null) return;
        m_bLoading = true;
        m_loadMoreListener.loadMore();
    }
}
