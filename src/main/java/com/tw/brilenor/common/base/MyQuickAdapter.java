/*
 * Base list adapter whose context constructor installs an empty view showing a loading message and
 * a custom load-more footer. showNoData, showLoading and hideEmptyView switch that empty view
 * between states. With the two-argument constructor emptyView stays null, so those three methods
 * do nothing.
 */
package com.tw.brilenor.common.base;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.tw.brilenor.common.widget.MyLoadMoreView;

import java.util.List;

public abstract class MyQuickAdapter<K, T extends BaseViewHolder> extends BaseQuickAdapter<K, T> {

    private Context context;
    private QMUIEmptyView emptyView;

    public MyQuickAdapter(int layoutResId, @Nullable List<K> data) {
        super(layoutResId, data);
    }

    public MyQuickAdapter(Context context, int layoutResId, @Nullable List<K> data) {
        super(layoutResId, data);
        this.context = context;
        emptyView = new QMUIEmptyView(context);
        // The list starts in the loading state until a caller switches it with showNoData or
        // hideEmptyView.
        emptyView.show(true, null, "加载中...", null, null);
        emptyView.setDetailColor(Color.WHITE);
        this.setEmptyView(emptyView);
        // Replaces the library's default load-more footer with MyLoadMoreView.
        this.setLoadMoreView(new MyLoadMoreView());
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Called after super so the adapter is already attached to the RecyclerView it checks.
        super.bindToRecyclerView(recyclerView);
        //Disabling the loadmore loading behavior if the list data is less than a full page :
        disableLoadMoreIfNotFullPage();
    }

    //没有数据
    public void showNoData() {
        // emptyView is null when the adapter was built without a context.
        if (emptyView != null) {
            emptyView.show(false, null, "暂无数据", null, null);
        }
    }

    //展示加载动画
    public void showLoading() {
        if (emptyView != null) {
            emptyView.show(true);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.hide();
        }
    }

}
