/*
 * Binds four views from an inflated layout to an ArriveListFragment and sends taps on the date
 * text and the add button to the fragment's onClick. The constructor needs the inflated root as
 * source. unbind reverses its work and may run only once, because target is null afterwards and a
 * second call throws.
 */
package com.tw.brilenor.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tw.brilenor.R;

public class ArriveListFragment_ViewBinding<T extends ArriveListFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the date view after the fragment's own field
   * has been nulled.
   */
  private View arriveDateView;

  private View addArriveView;

  public ArriveListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is not under source, so a layout
    // without it fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_arrvie_date, "field 'tvArriveDate' and method 'onClick'");
    target.tvArriveDate = Utils.castView(view, R.id.tv_arrvie_date, "field 'tvArriveDate'", TextView.class);
    arriveDateView = view;
    // The debouncing listener drops a repeat tap that arrives before it re-enables itself, so one
    // press yields one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_arrive, "field 'btnAddArrive' and method 'onClick'");
    target.btnAddArrive = Utils.castView(view, R.id.btn_add_arrive, "field 'btnAddArrive'", QMUIRoundButton.class);
    addArriveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvArriveList = Utils.findRequiredViewAsType(source, R.id.rv_arrive_list, "field 'rvArriveList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", QMUIPullRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvArriveDate = null;
    target.btnAddArrive = null;
    target.rvArriveList = null;
    target.refreshLayout = null;

    // Listeners are cleared so neither view keeps a reference to the fragment after unbinding.
    arriveDateView.setOnClickListener(null);
    arriveDateView = null;
    addArriveView.setOnClickListener(null);
    addArriveView = null;

    this.target = null;
  }
}
