// Stand-in for QMUI's QMUITipDialog: a small dialog with a spinning progress indicator on a dark
// rounded panel, made by its Builder.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUITipDialog extends Dialog {

    private QMUITipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {

        public static final int ICON_TYPE_LOADING = 1;

        private final Context context;
        private int iconType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        /**
         * ICON_TYPE_LOADING is the only icon there is: the dialog shows a progress indicator.
         */
        public QMUITipDialog create() {
            // create never reads the stored icon type, so even a builder left at its default shows
            // the progress indicator; QMUI's builder picks the dialog's icon from that type.
            QMUITipDialog dialog = new QMUITipDialog(context);
            int padding = QMUIDisplayHelper.dp2px(context, 20);
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(QMUIDisplayHelper.dp2px(context, 12));
            progressBar.setBackground(background);
            dialog.setContentView(progressBar);
            return dialog;
        }
    }
}
