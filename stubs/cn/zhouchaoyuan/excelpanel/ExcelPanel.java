// Stand-in for ExcelPanel's ExcelPanel: a scrollable grid built from a BaseExcelPanelAdapter. It is
// a column of rows: row r is its left header (leftData.get(r)) with the cells of majorData.get(r)
// beside it. When there is top data, a first row holds the top headers, after the top-left view
// when there are left headers too. All views are made once per data change with the adapter's
// create and bind methods.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ExcelPanel extends FrameLayout {

    private LinearLayout grid;
    private BaseExcelPanelAdapter<?, ?, ?> adapter;

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ScrollView vertical = new ScrollView(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        horizontal.addView(grid, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vertical.addView(horizontal, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(vertical, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseExcelPanelAdapter<?, ?, ?> adapter) {
        if (this.adapter != null) {
            this.adapter.panel = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.panel = this;
        }
        rebuild();
    }

    void rebuild() {
        grid.removeAllViews();
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        if (!adapter.topData.isEmpty()) {
            LinearLayout row = newRow(context);
            if (!adapter.leftData.isEmpty()) {
                row.addView(adapter.onCreateTopLeftView());
            }
            for (int c = 0; c < adapter.topData.size(); c++) {
                RecyclerView.ViewHolder holder = adapter.onCreateTopViewHolder(row, 0);
                adapter.onBindTopViewHolder(holder, c);
                row.addView(holder.itemView);
            }
        }
        int rows = Math.max(adapter.leftData.size(), adapter.majorData.size());
        for (int r = 0; r < rows; r++) {
            LinearLayout row = newRow(context);
            if (r < adapter.leftData.size()) {
                RecyclerView.ViewHolder holder = adapter.onCreateLeftViewHolder(row, 0);
                adapter.onBindLeftViewHolder(holder, r);
                row.addView(holder.itemView);
            }
            if (r < adapter.majorData.size()) {
                int columns = adapter.majorData.get(r).size();
                for (int c = 0; c < columns; c++) {
                    RecyclerView.ViewHolder holder = adapter.onCreateCellViewHolder(row, 0);
                    adapter.onBindCellViewHolder(holder, r, c);
                    row.addView(holder.itemView);
                }
            }
        }
    }

    private LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Cells of one row keep their tops in line, whatever the lines of text in them.
        row.setBaselineAligned(false);
        grid.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
