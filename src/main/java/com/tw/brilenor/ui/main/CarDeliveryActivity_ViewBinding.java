/*
 * Butter Knife binding for `CarDeliveryActivity`. The constructor finds the four input and date
 * views plus the submit button in `source`, stores them in the activity's package-visible fields,
 * and routes clicks on the date text and the button to `onClick`. `unbind` nulls those fields and
 * removes both listeners. Calling `unbind` a second time throws because `target` is already
 * cleared.
 */
package com.tw.brilenor.ui.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tw.brilenor.R;

public class CarDeliveryActivity_ViewBinding<T extends CarDeliveryActivity> implements Unbinder {
  protected T target;

  private View tvNextDateView;

  private View btnSubmitView;

  @UiThread
  public CarDeliveryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // `findRequiredViewAsType` throws if the id is absent or the view is of the wrong type; the
    // quoted text names the field in that error.
    target.etMaterialsCost = Utils.findRequiredViewAsType(source, R.id.et_materials_cost, "field 'etMaterialsCost'", EditText.class);
    target.etLaborCost = Utils.findRequiredViewAsType(source, R.id.et_labor_cost, "field 'etLaborCost'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_next_date, "field 'tvNextDate' and method 'onClick'");
    target.tvNextDate = Utils.castView(view, R.id.tv_next_date, "field 'tvNextDate'", TextView.class);
    // The raw `View` is kept apart from the activity field so `unbind` can remove its listener
    // after nulling the field.
    tvNextDateView = view;
    // `DebouncingOnClickListener` drops a repeated click that arrives before the previous one has
    // been handled, so a double tap cannot submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etNextMileage = Utils.findRequiredViewAsType(source, R.id.et_next_mileage, "field 'etNextMileage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", QMUIRoundButton.class);
    btnSubmitView = view;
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
    // Guard against a second `unbind`, after which `target` is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMaterialsCost = null;
    target.etLaborCost = null;
    target.tvNextDate = null;
    target.etNextMileage = null;
    target.btnSubmit = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer keeps it alive.
    tvNextDateView.setOnClickListener(null);
    tvNextDateView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;

    this.target = null;
  }
}
