/*
 * Butter Knife binding for `CarStatusFragment`. It looks up five views in the fragment's layout
 * and assigns them to its fields. `tv_status` and `tv_advisor` are wired to the fragment's
 * `onClick` through debouncing listeners, while the list, refresh layout and search box get no
 * listeners. `unbind` clears the fields and those two listeners, and may run only once.
 */
package com.tw.brilenor.ui.main;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.tw.brilenor.R;

public class CarStatusFragment_ViewBinding<T extends CarStatusFragment> implements Unbinder {
  protected T target;

  private View tvStatusView;

  private View tvAdvisorView;

  @UiThread
  public CarStatusFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_status, "field 'tvStatus' and method 'onClick'");
    target.tvStatus = Utils.castView(view, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // The view is kept in its own field so `unbind` can detach the listener after
    // `target.tvStatus` is set to null.
    tvStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_advisor, "field 'tvAdvisor' and method 'onClick'");
    target.tvAdvisor = Utils.castView(view, R.id.tv_advisor, "field 'tvAdvisor'", TextView.class);
    tvAdvisorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining three views are bound without click handling; a missing id or wrong type
    // throws here, naming the field.
    target.rvStatusList = Utils.findRequiredViewAsType(source, R.id.rv_status_list, "field 'rvStatusList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", QMUIPullRefreshLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds `target` null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvStatus = null;
    target.tvAdvisor = null;
    target.rvStatusList = null;
    target.refreshLayout = null;
    target.etSearch = null;

    // Clearing the two listeners removes the only references these anonymous classes hold to the
    // fragment.
    tvStatusView.setOnClickListener(null);
    tvStatusView = null;
    tvAdvisorView.setOnClickListener(null);
    tvAdvisorView = null;

    this.target = null;
  }
}
