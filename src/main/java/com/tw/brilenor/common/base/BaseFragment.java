/*
 * Base fragment that inflates and binds its layout once, keeping the view across later
 * onCreateView calls. It calls onShowView only when the view is ready and the fragment is marked
 * visible, checking both after view creation and on each visibility change.
 */
package com.tw.brilenor.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    protected View mMainView;
    private boolean isPrepared;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained mMainView is returned as-is, so initView and addListeners run once per
        // fragment instance.
        if (mMainView == null) {
            mMainView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, mMainView);
            initView();
            addListeners();
            isPrepared = true;
            // Covers a visibility hint that was set before the view existed, when the earlier
            // check was skipped.
            checkIsPreparedAndVisible(getUserVisibleHint());
        }
        return mMainView;
    }

    private void checkIsPreparedAndVisible(boolean isVisibleToUser) {
        if (isVisibleToUser && isPrepared) {
            onShowView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view is built, isPrepared is false and nothing happens. After that, each hint
        // of true calls onShowView again.
        checkIsPreparedAndVisible(isVisibleToUser);
    }

    protected abstract void onShowView();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void addListeners();
}
