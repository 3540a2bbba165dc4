/*
 * A confirmation dialog with a title, a message and cancel and confirm buttons, built from a
 * custom layout. Every constructor calls init, which inflates and caches the views and sets the
 * window width to 70% of the screen. It also gives both buttons a handler that only dismisses.
 * setConfirmListener and setCancelListener replace those handlers, so a listener passed there must
 * dismiss the dialog itself if that is wanted. showCancel switches between a two-button and a
 * one-button look.
 */
package com.tw.brilenor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tw.brilenor.R;

public class ConfirmDialog extends Dialog {

    private TextView tvContent;
    private TextView tvTitle;
    private View buttonDivider;
    TextView tvCancel;
    TextView tvSure;

    /**
     * Without a theme, the dialog uses R.style.MyDateDialog.
     */
    public ConfirmDialog(@NonNull Context context) {
        this(context, R.style.MyDateDialog);
    }

    public ConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * This constructor uses the platform's default dialog theme plus the given cancel flag and
     * listener.
     */
    protected ConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.layout_confirm_dialog, null);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvSure = view.findViewById(R.id.tv_sure);
        buttonDivider = view.findViewById(R.id.button_divider);
        setContentView(view);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is truncated to whole pixels: on a 1080 px screen, 1080 * 0.7 = 756.0 gives
        // 756.
        lp.width = (int) (QMUIDisplayHelper.getScreenWidth(context) * 0.7);
        getWindow().setAttributes(lp);

        addListener();
    }

    /**
     * These default handlers only close the dialog. The two set...Listener methods overwrite them.
     */
    private void addListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle to write into the layout's own title view, not the window
        // title, and makes that view visible.
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(titleId);
    }

    public void setMessage(CharSequence message) {
        tvContent.setText(message);
    }

    public void setMessage(int messageId) {
        tvContent.setText(messageId);
    }

    /**
     * Hiding the cancel button also hides the divider and gives the confirm button the background
     * for a lone bottom button. Showing it restores the right-side background.
     */
    public void showCancel(boolean isShow) {
        if (isShow) {
            tvCancel.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.VISIBLE);
            tvSure.setBackgroundResource(R.drawable.selector_dialog_action_right_btn);
        } else {
            tvCancel.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
            tvSure.setBackgroundResource(R.drawable.selector_dialog_action_bottom_btn);
        }
    }

    /**
     * Replaces the default dismiss handler, so this listener alone decides whether the dialog
     * closes.
     */
    public void setConfirmListener(String sure, View.OnClickListener listener) {
        tvSure.setText(sure);
        tvSure.setOnClickListener(listener);
    }

    public void setCancelListener(String cancel, View.OnClickListener listener) {
        tvCancel.setText(cancel);
        tvCancel.setOnClickListener(listener);
    }
}
