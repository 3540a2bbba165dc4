// Stand-in for QMUI's QMUIPullRefreshLayout: the support library's SwipeRefreshLayout (one child,
// pulled down from its top). A pull far enough to start refreshing calls the OnPullListener's
// onRefresh as soon as the finger is lifted; finishRefresh hides the indicator again.
package com.qmuiteam.qmui.widget.pullRefreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QMUIPullRefreshLayout extends SwipeRefreshLayout {

    private OnPullListener pullListener;

    public QMUIPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only onRefresh is called: the support layout reports no offsets while it is pulled.
     */
    public void setOnPullListener(OnPullListener listener) {
        pullListener = listener;
    }

    /**
     * Hides the refresh indicator.
     */
    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The support layout turns refreshing on when a long enough pull ends (on its own touch
        // handling or the child's nested scroll) and would only tell its listener after the
        // indicator's animation; the pull listener is told right away instead.
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing() && pullListener != null) {
            pullListener.onRefresh();
        }
        return handled;
    }

    public interface OnPullListener {

        void onMoveTarget(int offset);

        void onMoveRefreshView(int offset);

        void onRefresh();
    }
}
