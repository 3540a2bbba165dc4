// Stand-in for QMUI's QMUITabSegment: a row of equal-width tabs built in code (text with an
// optional icon, and an optional indicator line). Tapping a tab selects it and switches the linked
// ViewPager; the pager's page changes select the matching tab. The selected tab shows the selected
// colour, its selected icon and its indicator.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends LinearLayout {

    /**
     * Tabs share the width equally. It is the only mode there is.
     */
    public static final int MODE_FIXED = 1;
    public static final int ICON_POSITION_TOP = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private int selectedIndex = -1;
    private int normalColor = 0xFF666666;
    private int selectedColor = 0xFF2196F3;
    private int tabTextSize;
    private boolean hasIndicator;
    private boolean indicatorTop;
    private boolean indicatorWidthAdjustContent;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        showSelected(selectedIndex);
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        showSelected(selectedIndex);
    }

    /**
     * Text size in pixels.
     */
    public void setTabTextSize(int size) {
        tabTextSize = size;
        rebuild();
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        rebuild();
    }

    /**
     * true puts the indicator above the tab's text, false below it.
     */
    public void setIndicatorPosition(boolean top) {
        indicatorTop = top;
        rebuild();
    }

    /**
     * true makes the indicator as wide as the tab's text, false as wide as the tab.
     */
    public void setIndicatorWidthAdjustContent(boolean adjustContent) {
        indicatorWidthAdjustContent = adjustContent;
        rebuild();
    }

    /**
     * MODE_FIXED, equal-width tabs, is the only mode, so there is nothing to change.
     */
    public void setMode(int mode) {
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        rebuild();
    }

    /**
     * Links the tabs added before to the pager both ways. Titles are never taken from the
     * adapter: useAdapterTitle is not used.
     */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        showSelected(pager.getCurrentItem());
    }

    /**
     * Selects the tab and shows the linked pager's page of the same index.
     */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        showSelected(index);
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
    }

    private void rebuild() {
        removeAllViews();
        Context context = getContext();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            Tab tab = tabs.get(i);
            // The cell takes an equal share of the row; the column inside it is as wide as the
            // text when the indicator follows the text's width, else as wide as the cell.
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            OnClickListener onClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            };
            cell.setOnClickListener(onClick);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(column, new LayoutParams(indicatorWidthAdjustContent
                    ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            tab.textView = new TextView(context);
            tab.textView.setText(tab.text);
            tab.textView.setGravity(Gravity.CENTER);
            tab.textView.setOnClickListener(onClick);
            if (tabTextSize > 0) {
                tab.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            }
            tab.indicatorView = null;
            if (hasIndicator) {
                tab.indicatorView = new View(context);
            }
            if (tab.indicatorView != null && indicatorTop) {
                column.addView(tab.indicatorView, indicatorParams(context));
            }
            column.addView(tab.textView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
            if (tab.indicatorView != null && !indicatorTop) {
                column.addView(tab.indicatorView, indicatorParams(context));
            }
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        showSelected(selectedIndex);
    }

    private LayoutParams indicatorParams(Context context) {
        return new LayoutParams(LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(context, 2));
    }

    private void showSelected(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (tab.textView == null) {
                continue;
            }
            boolean selected = i == index;
            tab.textView.setTextColor(selected ? selectedColor : normalColor);
            Drawable icon = selected && tab.selectedIcon != null ? tab.selectedIcon : tab.normalIcon;
            if (tab.iconPosition == ICON_POSITION_TOP) {
                tab.textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            } else {
                tab.textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
            if (tab.indicatorView != null) {
                tab.indicatorView.setBackgroundColor(selectedColor);
                tab.indicatorView.setVisibility(selected ? VISIBLE : INVISIBLE);
            }
        }
    }

    public static class Tab {

        private final String text;
        private final Drawable normalIcon;
        private final Drawable selectedIcon;
        // The icon sits left of the text unless it is set to ICON_POSITION_TOP.
        private int iconPosition;
        private TextView textView;
        private View indicatorView;

        public Tab(String text) {
            this(null, null, text, false);
        }

        /**
         * The selected tab shows selectedIcon (normalIcon if it is null). The icons are drawn as
         * they are: dynamicChangeIconColor is not used.
         */
        public Tab(Drawable normalIcon, Drawable selectedIcon, String text, boolean dynamicChangeIconColor) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.text = text;
        }

        public void setIconPosition(int iconPosition) {
            this.iconPosition = iconPosition;
        }
    }
}
