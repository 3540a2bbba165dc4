// Stand-in for ExcelPanel's ExcelPanel: a scrollable grid built from a BaseExcelPanelAdapter. It is
// a row of columns: column c is its top header (topData.get(c)) with the cells of majorData.get(c)
// below it. When there is left data, a first column holds the top-left view and the left headers.
// All views are made once per data change with the adapter's create and bind methods.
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

    public ExcelPanel(Context context) {
        super(context);
        init(context);
    }

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ScrollView vertical = new ScrollView(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.HORIZONTAL);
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
        if (!adapter.leftData.isEmpty()) {
            LinearLayout column = newColumn(context);
            column.addView(adapter.onCreateTopLeftView());
            for (int r = 0; r < adapter.leftData.size(); r++) {
                RecyclerView.ViewHolder holder = adapter.onCreateLeftViewHolder(column, 0);
                adapter.onBindLeftViewHolder(holder, r);
                column.addView(holder.itemView);
            }
        }
        int columns = Math.max(adapter.topData.size(), adapter.majorData.size());
        for (int c = 0; c < columns; c++) {
            LinearLayout column = newColumn(context);
            if (c < adapter.topData.size()) {
                RecyclerView.ViewHolder holder = adapter.onCreateTopViewHolder(column, 0);
                adapter.onBindTopViewHolder(holder, c);
                column.addView(holder.itemView);
            }
            if (c < adapter.majorData.size()) {
                int rows = adapter.majorData.get(c).size();
                for (int r = 0; r < rows; r++) {
                    RecyclerView.ViewHolder holder = adapter.onCreateCellViewHolder(column, 0);
                    adapter.onBindCellViewHolder(holder, c, r);
                    column.addView(holder.itemView);
                }
            }
        }
    }

    private LinearLayout newColumn(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        grid.addView(column, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return column;
    }
}
