/*
 * Butter Knife view binding for PhoneBookActivity: the constructor looks up each required view in
 * source, stores it in the activity's fields, and routes clicks on the date label, slot label and
 * submit button to onViewClick. unbind() undoes this by clearing the fields and listeners, and it
 * may run only once.
 */
package com.tw.brilenor.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tw.brilenor.R;

public class PhoneBookActivity_ViewBinding<T extends PhoneBookActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so unbind() can detach their listeners, including the submit
   * button, which has no field on the activity.
   */
  private View tvBookDateView;

  private View tvBookTimeView;

  private View btnSubmitView;

  public PhoneBookActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing or has the wrong type, and the quoted
    // text names the field in that error.
    target.etCarNum = Utils.findRequiredViewAsType(source, R.id.et_car_num, "field 'etCarNum'", EditText.class);
    target.rvCustomers = Utils.findRequiredViewAsType(source, R.id.rv_customers, "field 'rvCustomers'", RecyclerView.class);
    target.etCustomer = Utils.findRequiredViewAsType(source, R.id.et_customer, "field 'etCustomer'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_book_date, "field 'tvBookDate' and method 'onViewClick'");
    target.tvBookDate = Utils.castView(view, R.id.tv_book_date, "field 'tvBookDate'", TextView.class);
    tvBookDateView = view;
    // DebouncingOnClickListener ignores a second click that arrives right after the first, so a
    // quick double tap reaches onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_book_time, "field 'tvBookTime' and method 'onViewClick'");
    target.tvBookTime = Utils.castView(view, R.id.tv_book_time, "field 'tvBookTime'", TextView.class);
    tvBookTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClick'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCarNum = null;
    target.rvCustomers = null;
    target.etCustomer = null;
    target.etPhone = null;
    target.tvBookDate = null;
    target.tvBookTime = null;

    tvBookDateView.setOnClickListener(null);
    tvBookDateView = null;
    tvBookTimeView.setOnClickListener(null);
    tvBookTimeView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;

    this.target = null;
  }
}
