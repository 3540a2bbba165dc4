// Stand-in for BaseRecyclerViewAdapterHelper's LoadMoreView: the layout and view ids of a
// load-more footer. BaseQuickAdapter only keeps it; no footer row is shown.
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
