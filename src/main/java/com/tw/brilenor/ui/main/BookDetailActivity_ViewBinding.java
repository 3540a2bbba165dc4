/*
 * Binds the date text, advisor text, grid panel and empty-message text to a BookDetailActivity and
 * sends taps on the two texts to its onClick. A missing id makes the constructor throw with the
 * given description. unbind nulls the fields, detaches both listeners and may run only once, since
 * a second call finds target null and throws.
 */
package com.tw.brilenor.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zhouchaoyuan.excelpanel.ExcelPanel;

import com.tw.brilenor.R;

public class BookDetailActivity_ViewBinding<T extends BookDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can clear the date text's listener after the activity's field is nulled.
   */
  private View dateView;

  private View advisorView;

  public BookDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onClick'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    dateView = view;
    // Debounced, so a quick double tap opens the date dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_advisor, "field 'tvAdvisor' and method 'onClick'");
    target.tvAdvisor = Utils.castView(view, R.id.tv_advisor, "field 'tvAdvisor'", TextView.class);
    advisorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Panel and empty text take no clicks, so they are looked up and cast in one step.
    target.panel = Utils.findRequiredViewAsType(source, R.id.panel, "field 'panel'", ExcelPanel.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDate = null;
    target.tvAdvisor = null;
    target.panel = null;
    target.tvNoData = null;

    // Clearing listeners lets the activity be released once its views outlive the binding.
    dateView.setOnClickListener(null);
    dateView = null;
    advisorView.setOnClickListener(null);
    advisorView = null;

    this.target = null;
  }
}
