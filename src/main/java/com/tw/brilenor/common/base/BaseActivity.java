/*
 * Base screen class that sets a translucent status bar with dark mode and the display density,
 * inflates the subclass layout, binds views, and registers the screen with AppManager. It then
 * hands off to initView and addListeners, in that order. On destroy it calls AppManager's
 * finishActivity for this instance.
 */
package com.tw.brilenor.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tw.brilenor.R;
import com.tw.brilenor.common.util.AppManager;
import com.tw.brilenor.common.util.DisplayUtil;

public abstract class BaseActivity extends FragmentActivity {

    protected FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this, getResources().getColor(R.color.color_base_background));
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        DisplayUtil.setCustomDensity(this, getApplication());
        // The layout must be set before ButterKnife.bind, or the bound view fields would have
        // nothing to find.
        setContentView(getContentLayout());
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        mFragmentManager = getSupportFragmentManager();
        // Runs only after binding and after mFragmentManager is assigned, so subclasses can use
        // both in initView and addListeners.
        initView();
        addListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    protected abstract int getContentLayout();

    protected abstract void initView();

    protected abstract void addListeners();
}
