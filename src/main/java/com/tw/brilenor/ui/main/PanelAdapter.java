/*
 * Fills a spreadsheet-style panel from the base adapter's three data sets: column headers in
 * `topData`, row headers in `leftData`, and cells in `majorData`. For each region, one method
 * inflates a single-`TextView` layout into a `BaseViewHolder`, and a matching bind method sets its
 * `R.id.tv` text from the data at the given positions. The top-left corner is a fixed layout and
 * receives no data.
 */
package com.tw.brilenor.ui.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tw.brilenor.R;

public class PanelAdapter extends BaseExcelPanelAdapter<String, String, String> {
    private final Context context;
    private final LayoutInflater inflater;

    public PanelAdapter(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    //内容
    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        // `attachToRoot` is false because the `RecyclerView` adds holder views itself; passing the
        // parent still lets the layout's own params apply.
        View view = inflater.inflate(R.layout.panel_cell, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * Cells are indexed row first: `vPosition` picks the list in `majorData`, `hPosition` the
     * string in it. For row 2, column 0 the text is `majorData.get(2).get(0)`.
     */
    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, int vPosition, int hPosition) {
        ((BaseViewHolder) holder).setText(R.id.tv, majorData.get(vPosition).get(hPosition));
    }

    //顶部，横向
    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.panel_top, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * Header text comes from `topData` by column index, so `topData` must have an entry for every
     * column the panel shows.
     */
    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder holder, int hPosition) {
        ((BaseViewHolder) holder).setText(R.id.tv, topData.get(hPosition));
    }

    //纵向
    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.panel_left, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int vPosition) {
        ((BaseViewHolder) holder).setText(R.id.tv, leftData.get(vPosition));
    }

    //左上角
    @Override
    public View onCreateTopLeftView() {
        // With a null parent, the layout-width and layout-height attributes on the root of
        // `panel_left_top` are not applied by the inflater; the panel sizes this view itself.
        return inflater.inflate(R.layout.panel_left_top, null, false);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setText(int id, CharSequence text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }
    }
}
