/*
 * Connects AddArriveActivity's layout to its fields and click handling. The constructor looks up
 * each view by id and stores it in the activity's package-visible field. For the five tappable
 * views it also keeps a reference and installs a debouncing listener that forwards to
 * target.onClick. unbind clears the activity fields and those listeners and drops target, so it
 * can succeed only once after construction.
 */
package com.tw.brilenor.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tw.brilenor.R;

public class AddArriveActivity_ViewBinding<T extends AddArriveActivity> implements Unbinder {
  protected T target;

  /**
   * These view references are kept only so unbind can remove the listeners attached to them.
   */
  private View tvCarSeriesView;

  private View tvCarModelView;

  private View tvBuyTimeView;

  private View tvRepairTypeView;

  private View btnSureView;

  /**
   * Each required lookup fails with an error naming the field when the id is missing from source
   * or the view has the wrong type. The description strings supply that name.
   */
  public AddArriveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etCarNum = Utils.findRequiredViewAsType(source, R.id.et_car_num, "field 'etCarNum'", EditText.class);
    target.rvCustomers = Utils.findRequiredViewAsType(source, R.id.rv_customers, "field 'rvCustomers'", RecyclerView.class);
    target.etCustomer = Utils.findRequiredViewAsType(source, R.id.et_customer, "field 'etCustomer'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_car_series, "field 'tvCarSeries' and method 'onClick'");
    target.tvCarSeries = Utils.castView(view, R.id.tv_car_series, "field 'tvCarSeries'", TextView.class);
    tvCarSeriesView = view;
    // The debouncing listener ignores repeat taps that arrive while an earlier click is still
    // being handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_car_model, "field 'tvCarModel' and method 'onClick'");
    target.tvCarModel = Utils.castView(view, R.id.tv_car_model, "field 'tvCarModel'", TextView.class);
    tvCarModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy_time, "field 'tvBuyTime' and method 'onClick'");
    target.tvBuyTime = Utils.castView(view, R.id.tv_buy_time, "field 'tvBuyTime'", TextView.class);
    tvBuyTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_repair_type, "field 'tvRepairType' and method 'onClick'");
    target.tvRepairType = Utils.castView(view, R.id.tv_repair_type, "field 'tvRepairType'", TextView.class);
    tvRepairTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onClick'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", QMUIRoundButton.class);
    btnSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCarNum = null;
    target.rvCustomers = null;
    target.etCustomer = null;
    target.etPhone = null;
    target.tvCarSeries = null;
    target.tvCarModel = null;
    target.tvBuyTime = null;
    target.tvRepairType = null;
    target.btnSure = null;

    // Listeners are detached as well as the references dropped, so the views no longer call into
    // the activity.
    tvCarSeriesView.setOnClickListener(null);
    tvCarSeriesView = null;
    tvCarModelView.setOnClickListener(null);
    tvCarModelView = null;
    tvBuyTimeView.setOnClickListener(null);
    tvBuyTimeView = null;
    tvRepairTypeView.setOnClickListener(null);
    tvRepairTypeView = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;

    this.target = null;
  }
}
