/*
 * A title bar view with an image on the left, a title in the middle, and an optional image or text
 * on the right. Each constructor ends in init. init inflates the layout into this LinearLayout,
 * finds the four child views, makes the left image finish the hosting Activity, and applies a
 * title from XML when that title is non-empty. The public methods then change text, images,
 * visibility and click listeners. setLeftImageListener replaces the default finish behavior.
 */
package com.tw.brilenor.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.brilenor.R;

public class NavigationBar extends LinearLayout {
    private ImageView leftImage;
    private TextView middleTitle;
    private ImageView rightImage;
    private TextView rightText;

    /**
     * The context is kept for the left-image click. Only an Activity context is finished, and any
     * other context makes that click do nothing.
     */
    private Context context;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Passing this as the root attaches the layout's children directly to the bar.
        LayoutInflater.from(context).inflate(R.layout.navigation, this);
        leftImage = findViewById(R.id.left_image);
        middleTitle = findViewById(R.id.middle_title);
        rightImage = findViewById(R.id.right_image);
        rightText = findViewById(R.id.right_text);

        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NavigationBar.this.context instanceof Activity) {
                    ((Activity) NavigationBar.this.context).finish();
                }
            }
        });

        // With the one-argument constructor, attrs is null, so getString returns null and the
        // layout's own title stays.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        String title = a.getString(R.styleable.NavigationBar_title);
        a.recycle();
        // isEmpty treats both null and an empty string as no title.
        if (!TextUtils.isEmpty(title)) {
            middleTitle.setText(title);
        }
    }

    public void setTitle(String title) {
        middleTitle.setText(title);
    }

    public void setTitle(int title) {
        middleTitle.setText(title);
    }

    public void setLeftImage(@DrawableRes int resId) {
        leftImage.setImageResource(resId);
    }

    public void hideLeftImage() {
        leftImage.setVisibility(GONE);
    }

    public void showLeftImage() {
        leftImage.setVisibility(VISIBLE);
    }

    /**
     * Only changes visibility; any existing click listener stays.
     */
    public void showRightImage() {
        rightImage.setVisibility(VISIBLE);
    }

    public void setLeftImageListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightImageListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setRightImage(@DrawableRes int resId) {
        rightImage.setImageResource(resId);
    }

    public void setRightText(String title) {
        rightText.setText(title);
    }

    public void setRightText(int id) {
        rightText.setText(id);
    }

    /**
     * Returns the text with leading and trailing whitespace removed.
     */
    public String getRightTextContent() {
        return rightText.getText().toString().trim();
    }

    public void setRightTextColor(@ColorInt int color) {
        rightText.setTextColor(color);
    }

    public void hideRightImage() {
        rightImage.setVisibility(GONE);
    }

    /**
     * A null listener leaves the current click listener in place.
     */
    public void showRightImage(OnClickListener listener) {
        rightImage.setVisibility(VISIBLE);
        if (listener != null) {
            rightImage.setOnClickListener(listener);
        }
    }

    /**
     * As with the right image, a null listener keeps the earlier one.
     */
    public void showRightText(OnClickListener listener) {
        rightText.setVisibility(VISIBLE);
        if (listener != null) {
            rightText.setOnClickListener(listener);
        }
    }

    public void hideRightText() {
        rightText.setVisibility(GONE);
    }
}
