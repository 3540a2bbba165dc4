/*
 * Connects LoginActivity's annotated fields to views in the inflated layout and forwards clicks to
 * its doClick method. The constructor looks up ten views by id and assigns each to the matching
 * field on the target. For the five clickable ones it also keeps its own reference and installs a
 * listener that calls target.doClick. unbind reverses this: it clears the fields, removes the
 * listeners, drops its references and clears target, so it can run only once per binding.
 */
package com.tw.brilenor.ui.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tw.brilenor.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already released.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from this view; the four view fields below
   * serve the same purpose.
   */
  private View showSettingView;

  private View btnLoginView;

  private View tvConfirmUrlView;

  private View tvProtocolView;

  private View tvDeclarationView;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the quoted description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.view_show_setting, "field 'viewShowSetting' and method 'doClick'");
    target.viewShowSetting = view;
    showSettingView = view;
    // The debouncing listener forwards the clicked view itself, so doClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'doClick'");
    // castView checks the found view against QMUIRoundButton before assigning it, so a layout with
    // another widget type under this id fails here rather than at first use.
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", QMUIRoundButton.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.etUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'etUrl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm_url, "field 'tvConfirmUrl' and method 'doClick'");
    target.tvConfirmUrl = Utils.castView(view, R.id.tv_confirm_url, "field 'tvConfirmUrl'", TextView.class);
    tvConfirmUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.llUrl = Utils.findRequiredViewAsType(source, R.id.ll_url, "field 'llUrl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol' and method 'doClick'");
    target.tvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    tvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_declaration, "field 'tvDeclaration' and method 'doClick'");
    target.tvDeclaration = Utils.castView(view, R.id.tv_declaration, "field 'tvDeclaration'", TextView.class);
    tvDeclarationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // The checkbox gets no click listener here; LoginActivity attaches its own checked-change
    // listener in initProtocol.
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the last step below sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewShowSetting = null;
    target.etAccount = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.etUrl = null;
    target.tvConfirmUrl = null;
    target.llUrl = null;
    target.tvProtocol = null;
    target.tvDeclaration = null;
    target.cbProtocol = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the target activity.
    showSettingView.setOnClickListener(null);
    showSettingView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvConfirmUrlView.setOnClickListener(null);
    tvConfirmUrlView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
    tvDeclarationView.setOnClickListener(null);
    tvDeclarationView = null;

    this.target = null;
  }
}
