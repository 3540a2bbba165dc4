/*
 * Connects MainActivity's @BindView fields and @OnClick handler to views in a layout. The
 * constructor finds each required view by id, casts it and stores it in the target. For the avatar
 * and logout views it also sets a debouncing listener that forwards to target.onClick. unbind
 * reverses this: it nulls the fields, removes both listeners and drops the target, so a second
 * call throws IllegalStateException.
 */
package com.tw.brilenor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.tw.brilenor.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listeners set on these views.
   */
  private View avatarClickView;
  private View logoutClickView;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws when the layout lacks the id, and its message uses the description
    // string.
    View avatarView = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
    target.ivAvatar = Utils.castView(avatarView, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    avatarClickView = avatarView;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    avatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    View logoutView = Utils.findRequiredView(source, R.id.iv_logout, "field 'ivLogout' and method 'onClick'");
    target.ivLogout = Utils.castView(logoutView, R.id.iv_logout, "field 'ivLogout'", ImageView.class);
    logoutClickView = logoutView;
    logoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vpMain, "field 'vpMain'", QMUIViewPager.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", QMUITabSegment.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.ivLogout = null;
    target.tvCompany = null;
    target.vpMain = null;
    target.bottomBar = null;

    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    logoutClickView.setOnClickListener(null);
    logoutClickView = null;

    this.target = null;
  }
}
