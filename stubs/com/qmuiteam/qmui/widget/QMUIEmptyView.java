// Stand-in for QMUI's QMUIEmptyView: a centred column, built in code, with a progress indicator,
// a title, a detail text and a button, each shown only when asked for.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUIEmptyView extends LinearLayout {

    private ProgressBar loadingView;
    private TextView titleView;
    private TextView detailView;
    private Button button;

    public QMUIEmptyView(Context context) {
        super(context);
        init(context);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = QMUIDisplayHelper.dp2px(context, 16);
        setPadding(padding, padding, padding, padding);
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        detailView = new TextView(context);
        detailView.setGravity(Gravity.CENTER);
        button = new Button(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(detailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        show(false);
    }

    /**
     * Shows the view with the indicator when loading, and each text or the button only when it is
     * not empty.
     */
    public void show(boolean loading, String title, String detail, String buttonText,
                     View.OnClickListener onButtonClickListener) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        setText(titleView, title);
        setText(detailView, detail);
        setText(button, buttonText);
        button.setOnClickListener(onButtonClickListener);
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

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
