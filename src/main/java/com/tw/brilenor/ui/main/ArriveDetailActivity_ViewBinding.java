/*
 * Connects the arrival-detail screen's views to an ArriveDetailActivity instance and sends their
 * clicks to it. The constructor looks up each required view in source by id, casts it and assigns
 * it to the matching field on target. Seven of those views (six text views and the confirm button)
 * also get a DebouncingOnClickListener that forwards to target.onClick. The binding keeps its own
 * references to those seven views so that unbind can later remove their listeners. unbind nulls
 * the target's fields, detaches the listeners and drops target, so a second unbind throws.
 */
package com.tw.brilenor.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tw.brilenor.R;

/**
 * T is the concrete activity type, so each field assigned below must exist on ArriveDetailActivity
 * and be visible to this class.
 */
public class ArriveDetailActivity_ViewBinding<T extends ArriveDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's listener after target.tvCarSeries has been set to
   * null; the six fields below serve the same purpose for their views.
   */
  private View tvCarSeriesView;

  private View tvCarModelView;

  private View tvBuyTimeView;

  private View tvRepairTypeView;

  private View tvBookDateView;

  private View tvBookTimeView;

  private View btnSureView;

  /**
   * Each lookup throws if its id is missing from source or the view has the wrong class. The
   * quoted description names the field, or the field and method, in that error.
   */
  public ArriveDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view because that view is needed twice: once to cast into the
    // target field and once to attach the listener.
    View view;
    target.etCarNum = Utils.findRequiredViewAsType(source, R.id.et_car_num, "field 'etCarNum'", EditText.class);
    target.rvCustomers = Utils.findRequiredViewAsType(source, R.id.rv_customers, "field 'rvCustomers'", RecyclerView.class);
    target.etCustomer = Utils.findRequiredViewAsType(source, R.id.et_customer, "field 'etCustomer'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_car_series, "field 'tvCarSeries' and method 'onClick'");
    target.tvCarSeries = Utils.castView(view, R.id.tv_car_series, "field 'tvCarSeries'", TextView.class);
    tvCarSeriesView = view;
    // The debouncing listener keeps a burst of rapid taps from all reaching onClick, and it passes
    // the tapped view so target.onClick can switch on its id.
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
    view = Utils.findRequiredView(source, R.id.tv_book_date, "field 'tvBookDate' and method 'onClick'");
    target.tvBookDate = Utils.castView(view, R.id.tv_book_date, "field 'tvBookDate'", TextView.class);
    tvBookDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_book_time, "field 'tvBookTime' and method 'onClick'");
    target.tvBookTime = Utils.castView(view, R.id.tv_book_time, "field 'tvBookTime'", TextView.class);
    tvBookTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two layouts have no click handler, so findRequiredViewAsType finds and casts them in
    // one step, as the first four fields did.
    target.llBookDate = Utils.findRequiredViewAsType(source, R.id.ll_book_date, "field 'llBookDate'", LinearLayout.class);
    target.llBookTime = Utils.findRequiredViewAsType(source, R.id.ll_book_time, "field 'llBookTime'", LinearLayout.class);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCarNum = null;
    target.rvCustomers = null;
    target.etCustomer = null;
    target.etPhone = null;
    target.tvCarSeries = null;
    target.tvCarModel = null;
    target.tvBuyTime = null;
    target.tvRepairType = null;
    target.tvBookDate = null;
    target.tvBookTime = null;
    target.llBookDate = null;
    target.llBookTime = null;
    target.btnSure = null;

    // Listeners are detached through the views saved by the constructor, because the target's own
    // fields were already nulled above.
    tvCarSeriesView.setOnClickListener(null);
    tvCarSeriesView = null;
    tvCarModelView.setOnClickListener(null);
    tvCarModelView = null;
    tvBuyTimeView.setOnClickListener(null);
    tvBuyTimeView = null;
    tvRepairTypeView.setOnClickListener(null);
    tvRepairTypeView = null;
    tvBookDateView.setOnClickListener(null);
    tvBookDateView = null;
    tvBookTimeView.setOnClickListener(null);
    tvBookTimeView = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;

    // Clearing target last is what lets the null check at the top reject a repeated unbind.
    this.target = null;
  }
}
