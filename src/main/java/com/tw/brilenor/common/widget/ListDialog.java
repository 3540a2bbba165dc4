/*
 * A dialog that shows a vertical list with dividers and an optional title. init removes the title
 * bar, sets the layout, finds the RecyclerView and title, and gives the list a linear layout
 * manager. Callers supply rows through setAdapter. setLoadMoreListener works only after that,
 * because it attaches to the stored adapter and silently returns otherwise. DefaultAdapter binds
 * plain strings into a one-text row.
 */
package com.tw.brilenor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.MyQuickAdapter;

import java.util.List;

public class ListDialog extends Dialog {
    private RecyclerView recycler;
    private TextView tvTitle;

    private BaseQuickAdapter adapter;


    public ListDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected ListDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        // The feature request must come before setContentView; Android refuses window features
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_list_dialog);

        DisplayMetrics dm = QMUIDisplayHelper.getDisplayMetrics(context);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Writes three quarters of the display width into the window's layout parameters, e.g.
        // 1080 px gives 810.
        lp.width = (int) (dm.widthPixels * 0.75);

        recycler = findViewById(R.id.rv_dialog);
        tvTitle = findViewById(R.id.tv_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

    }

    /**
     * The adapter is stored so setLoadMoreListener can attach to it later.
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        if (recycler == null) {
            return;
        }
        this.adapter = adapter;
        recycler.setAdapter(adapter);
    }

    /**
     * Load-more needs both the adapter and the RecyclerView it scrolls in, so the call does
     * nothing until setAdapter has run.
     */
    public void setLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener listener) {
        if (adapter == null || recycler == null) {
            return;
        }
        adapter.setOnLoadMoreListener(listener, recycler);
    }

    /**
     * The title view is made visible the first time a title is set.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Binds each string into the tv text view of item_default_list_dialog.
     */
    public static class DefaultAdapter extends MyQuickAdapter<String, BaseViewHolder> {

        public DefaultAdapter(Context context, List<String> data) {
            super(context, R.layout.item_default_list_dialog, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv, item);
        }
    }
}
