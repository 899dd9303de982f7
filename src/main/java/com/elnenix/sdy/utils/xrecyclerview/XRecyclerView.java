/*
 * A RecyclerView that adds a pull-down refresh header and a load-more footer around the caller's
 * adapter. setAdapter wraps that adapter in WrapAdapter, which puts the header at position 0,
 * shifts content by one and adds the footer while load-more is on. DataObserver forwards the inner
 * adapter's change events with the same shift. Touch handling resizes the header while it is
 * attached; an idle scroll to the last row starts a load. refreshing and loadingData block new
 * triggers until refreshComplete or loadMoreComplete clears them.
 */
package com.elnenix.sdy.utils.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenix.sdy.R;

import java.util.List;

/**
 * A RecyclerView list with pull-to-refresh and load-more. The given adapter is wrapped: a refresh
 * header is row 0 (so the adapter's rows start at position 1) and, while load-more is enabled, a
 * footer row comes last. A pull past the header's height, or refresh(), calls onRefresh; coming to
 * rest at the last row of a list longer than the screen calls onLoadMore. The screen reports back
 * with refreshComplete() and loadMoreComplete().
 */
public class XRecyclerView extends RecyclerView {
    /**
     * The inner adapter must not use these view type values, or its rows would be built as the
     * header or footer.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    /**
     * The header grows by half of the finger's travel: a 100 px drag adds 50 px.
     */
    private static final float DRAG_RATE = 2;

    private final View header;
    private final View headerProgress;
    private final TextView headerText;
    private final View footer;
    private final int refreshHeight;
    private final AdapterDataObserver dataObserver = new DataObserver();
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    /**
     * -1 means no position is being tracked.
     */
    private float lastY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        header = LayoutInflater.from(context).inflate(R.layout.utils_xrecycler_header, null);
        // Height 0 hides the header until a pull or a refresh.
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerProgress = header.findViewById(R.id.utils_xrecycler_header_progress);
        headerText = (TextView) header.findViewById(R.id.utils_xrecycler_header_text);
        footer = LayoutInflater.from(context).inflate(R.layout.utils_xrecycler_footer, null);
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hidden until a load-more starts.
        footer.setVisibility(GONE);
        // 56 dp is both the pull distance that starts a refresh and the header height while
        // refreshing.
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * The built-in progress bars are plain ones whatever style is asked for.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Also does nothing; the footer's progress bar is fixed.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Turning load-more off hides a footer that may be showing.
        if (!enabled) {
            footer.setVisibility(GONE);
        }
        // The row count changes by one with this flag, so the wrapper is refreshed.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // The old inner adapter stops driving the wrapper.
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        // The observer is registered after the wrapper exists, because its callbacks notify the
        // wrapper.
        adapter.registerAdapterDataObserver(dataObserver);
    }

    /**
     * Shows the header as refreshing and calls onRefresh.
     */
    public void refresh() {
        // Without a listener there is nobody to do the refresh, so nothing happens.
        if (loadingListener != null) {
            setRefreshing();
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        headerProgress.setVisibility(GONE);
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
        // A refresh also ends any load in progress.
        loadMoreComplete();
    }

    public void loadMoreComplete() {
        loadingData = false;
        footer.setVisibility(GONE);
    }

    /**
     * Sets the flag that blocks touch resizing and load-more until refreshComplete.
     */
    private void setRefreshing() {
        refreshing = true;
        headerProgress.setVisibility(VISIBLE);
        headerText.setText("正在刷新...");
        setHeaderHeight(refreshHeight);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    private boolean isOnTop() {
        // The header has a parent only while its row is laid out, which is taken to mean the list
        // is at its top.
        return header.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The first event after a reset may be a move whose down went elsewhere, so the position
        // is seeded.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (isOnTop() && !refreshing && loadingListener != null) {
                    // Half of deltaY is added, never going below 0: a header at 40 with a 30 px
                    // drag down becomes 55, and with 100 px up becomes 0.
                    int height = Math.max(0, header.getLayoutParams().height + (int) (deltaY / DRAG_RATE));
                    setHeaderHeight(height);
                    // The header label switches to its release hint once the height passes 56 dp.
                    headerText.setText(height > refreshHeight ? "释放立即刷新" : "下拉刷新");
                    if (height > 0) {
                        // While the header shows, the move is not passed on, so the list does not
                        // scroll at the same time.
                        return false;
                    }
                }
                break;
            default:
                // Every other action, including up and cancel, ends the drag.
                lastY = -1;
                if (isOnTop() && !refreshing && loadingListener != null) {
                    // Released past the threshold, the header starts a refresh; otherwise it
                    // collapses.
                    if (header.getLayoutParams().height > refreshHeight) {
                        setRefreshing();
                        loadingListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only when scrolling has stopped, a listener exists, nothing is loading or refreshing and
        // load-more is on.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || refreshing || !loadingMoreEnabled) {
            return;
        }
        // The cast requires a LinearLayoutManager or a subclass of it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        // itemCount includes the header and footer: 10 rows give 12, so the load fires when
        // position 11 is the last visible one and fewer than 12 rows are laid out. A list that
        // fits on the screen never fires.
        if (layoutManager.getChildCount() > 0
                && layoutManager.findLastVisibleItemPosition() >= itemCount - 1
                && itemCount > layoutManager.getChildCount()) {
            // Set before the callback so later idle states do not start a second load.
            loadingData = true;
            footer.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header and footer holders use this type, which is how the wrapper tells them apart from
     * content holders.
     */
    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private boolean isContent(int position) {
            // Content sits at positions 1 to count: with 3 rows, 0 is the header, 1 to 3 are
            // content and 4 is the footer.
            return position > 0 && position <= adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // Adds the header, plus the footer while load-more is on.
            return adapter.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (!isContent(position)) {
                return TYPE_FOOTER;
            }
            // Shifted back by one to the inner adapter's position.
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The same header view is reused, so only one header row can exist at a time.
                return new SimpleViewHolder(header);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footer);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header and footer have nothing to bind.
            if (isContent(position)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isContent(position)) {
                adapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        private boolean isContentHolder(ViewHolder holder) {
            // Holders made by the inner adapter; lifecycle calls go to it only for these.
            return !(holder instanceof SimpleViewHolder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (isContentHolder(holder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (isContentHolder(holder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (isContentHolder(holder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }

    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            // A full change refreshes the header and footer as well.
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Shifted by one for the header: an inner change at 0 is wrapper position 1.
            wrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends are shifted by one for the header row.
            wrapAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    }
}
