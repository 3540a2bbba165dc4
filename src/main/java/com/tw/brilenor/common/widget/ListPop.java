/*
 * A drop-down popup that lists strings in a RecyclerView. init starts with an empty list and wires
 * an anonymous adapter that binds each string with the current single-line and ellipsize settings.
 * It gives the popup a wrap-content size and an empty ColorDrawable background. setItems swaps in
 * the caller's list, getItem reads from it by position, and addItemListener passes clicks through
 * the adapter. showAsDropDown handles Android 7.0 on its own path and then scrolls back to the
 * top.
 */
package com.tw.brilenor.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.MyQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListPop extends PopupWindow {
    private RecyclerView recyclerView;
    private List<String> items;
    private MyQuickAdapter<String, BaseViewHolder> adapter;

    /**
     * These two fields are read each time a row is bound, so setSingleLine affects rows bound
     * after the call. Rows already on screen keep their old settings until they are rebound.
     */
    private boolean singleLine;
    private TextUtils.TruncateAt ellipsize;

    public ListPop(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        items = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_pop, null);
        recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // The adapter is assigned inside the call so setItems and addItemListener can reach it.
        recyclerView.setAdapter(adapter = new MyQuickAdapter<String, BaseViewHolder>(R.layout.item_drop_menu, items) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv, item);
                TextView tv = helper.getView(R.id.tv);
                tv.setSingleLine(singleLine);
                // A null ellipsize leaves the TextView's own setting unchanged.
                if (ellipsize != null) {
                    tv.setEllipsize(ellipsize);
                }
            }
        });

        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(false);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(view);
    }

    public void setItems(List<String> items) {
        if (items != null) {
            // The caller's list is stored itself, so getItem reads from that same list. A null
            // argument is ignored.
            this.items = items;
            adapter.setNewData(items);
        }
    }

    public String getItem(int position) {
        // An out-of-range position makes the list's get throw.
        return items.get(position);
    }

    public void setSingleLine(boolean singleLine, TextUtils.TruncateAt ellipsize) {
        this.singleLine = singleLine;
        this.ellipsize = ellipsize;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // On API 24 the popup is placed by hand at the anchor's bottom-left window position, and
        // xoff, yoff and gravity are ignored. Example: an anchor at (100, 300) with height 48 puts
        // the popup at (100, 348).
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) { // android 7.0
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
        } else {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
        // Each show starts at the first row, whatever was scrolled to before.
        recyclerView.scrollToPosition(0);
    }

    public void addItemListener(BaseQuickAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
