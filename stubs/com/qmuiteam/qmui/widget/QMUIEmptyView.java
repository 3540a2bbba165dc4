// Stand-in for QMUI's QMUIEmptyView: a centred column, built in code, with a progress indicator
// and a detail text, each shown only when asked for.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUIEmptyView extends LinearLayout {

    private ProgressBar loadingView;
    private TextView detailView;

    public QMUIEmptyView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = QMUIDisplayHelper.dp2px(context, 16);
        setPadding(padding, padding, padding, padding);
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        detailView = new TextView(context);
        detailView.setGravity(Gravity.CENTER);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(detailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        show(false);
    }

    /**
     * Shows the view with the indicator when loading, and the detail text only when it is not
     * empty. The callers pass no title and no button, so those are not shown.
     */
    public void show(boolean loading, String title, String detail, String buttonText,
                     View.OnClickListener onButtonClickListener) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        detailView.setText(detail);
        detailView.setVisibility(TextUtils.isEmpty(detail) ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * Shows the view with only the indicator (loading) or with nothing in it.
     */
    public void show(boolean loading) {
        show(loading, null, null, null, null);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setDetailColor(int color) {
        detailView.setTextColor(color);
    }
}
