// Stand-in for ExcelPanel's BaseExcelPanelAdapter: holds the grid's data and creates and binds its
// views. majorData holds one list per row: majorData.get(r).get(c) is the cell in row r (beside
// leftData.get(r)) and column c (under topData.get(c)). Cells are bound with
// onBindCellViewHolder(holder, r, c).
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExcelPanelAdapter<T, L, M> {

    protected List<T> topData = new ArrayList<>();
    protected List<L> leftData = new ArrayList<>();
    protected List<List<M>> majorData = new ArrayList<>();
    // The panel showing this adapter, set by ExcelPanel.setAdapter.
    ExcelPanel panel;

    public BaseExcelPanelAdapter(Context context) {
    }

    /**
     * Replaces all data (null counts as empty) and redraws the panel.
     */
    public void setAllData(List<L> leftData, List<T> topData, List<List<M>> majorData) {
        this.topData = topData == null ? new ArrayList<T>() : topData;
        this.leftData = leftData == null ? new ArrayList<L>() : leftData;
        this.majorData = majorData == null ? new ArrayList<List<M>>() : majorData;
        if (panel != null) {
            panel.rebuild();
        }
    }

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    /**
     * vPosition is the row (index into majorData), hPosition the column within it.
     */
    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int vPosition, int hPosition);

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

    /**
     * hPosition is the column.
     */
    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int hPosition);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

    /**
     * vPosition is the row.
     */
    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int vPosition);

    public abstract View onCreateTopLeftView();
}
