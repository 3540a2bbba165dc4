/*
 * Binds two buttons, the booking list and the pull-to-refresh layout to a BookListFragment, and
 * sends taps on both buttons to its onViewClick. A missing id makes the constructor throw with the
 * given description. unbind nulls all four fields and detaches both listeners; it may run only
 * once, since a second call finds target null and throws.
 */
package com.tw.brilenor.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tw.brilenor.R;

public class BookListFragment_ViewBinding<T extends BookListFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the detail button's listener after the fragment's field is
   * nulled.
   */
  private View bookDetailView;

  private View phoneBookView;

  public BookListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_book_detail, "field 'btnBookDetail' and method 'onViewClick'");
    target.btnBookDetail = Utils.castView(view, R.id.btn_book_detail, "field 'btnBookDetail'", QMUIRoundButton.class);
    bookDetailView = view;
    // Debounced, so a quick double tap starts the grid screen once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_book, "field 'btnPhoneBook' and method 'onViewClick'");
    target.btnPhoneBook = Utils.castView(view, R.id.btn_phone_book, "field 'btnPhoneBook'", QMUIRoundButton.class);
    phoneBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The list and refresh layout take no clicks here, so they are found and cast in one step.
    target.rvBookList = Utils.findRequiredViewAsType(source, R.id.rv_book_list, "field 'rvBookList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", QMUIPullRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBookDetail = null;
    target.btnPhoneBook = null;
    target.rvBookList = null;
    target.refreshLayout = null;

    // Clearing listeners keeps the buttons from holding the fragment after unbinding.
    bookDetailView.setOnClickListener(null);
    bookDetailView = null;
    phoneBookView.setOnClickListener(null);
    phoneBookView = null;

    this.target = null;
  }
}
