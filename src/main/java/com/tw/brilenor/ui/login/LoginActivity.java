/*
 * Drives the login screen: it fills the account, password and server-address fields from shared
 * preferences, then either logs in at once when the auto-login flag is stored or waits for clicks
 * routed through doClick. login checks the two fields, shows a loading dialog and sends the
 * request. A successful reply for a user whose job code matches APIConstants.JOB_SA is saved to
 * preferences and UserDataManager before MainActivity opens. The sharedUtils and tipDialog fields
 * are set in initView and must exist before login or the checkbox listener runs. Tapping a hidden
 * view three times reveals a panel for changing the base URL.
 */
package com.tw.brilenor.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.jpush.android.api.JPushInterface;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.BaseActivity;
import com.tw.brilenor.common.util.SharedUtils;
import com.tw.brilenor.common.util.ToastMgr;
import com.tw.brilenor.common.widget.ConfirmDialog;
import com.tw.brilenor.component.net.ResponseCallback;
import com.tw.brilenor.logic.UserDataManager;
import com.tw.brilenor.logic.VersionManager;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.apiservice.UserRequestBuilder;
import com.tw.brilenor.logic.constant.ConstantKeys;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.MapData;
import com.tw.brilenor.ui.MainActivity;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    QMUIRoundButton btnLogin;
    @BindView(R.id.et_url)
    EditText etUrl;
    @BindView(R.id.tv_confirm_url)
    TextView tvConfirmUrl;
    @BindView(R.id.ll_url)
    LinearLayout llUrl;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.tv_declaration)
    TextView tvDeclaration;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.view_show_setting)
    View viewShowSetting;
    /**
     * Loading spinner shown while the login request is in flight; it is created once in
     * initLoading and dismissed on every callback path.
     */
    private QMUITipDialog tipDialog;
    private QMUITipDialog.Builder tipDialogBuilder;
    private SharedUtils sharedUtils;
    /**
     * Counts taps on the hidden settings view since the last reset; reaching 3 reveals the URL
     * panel and sets it back to 0.
     */
    private int clickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this, getResources().getColor(R.color.color_background_login));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void addListeners() {

    }

    @Override
    protected void initView() {
        // Assigned first because initProtocol and the prefilled fields below read preferences
        // through it.
        sharedUtils = SharedUtils.getInstance();
        initProtocol();
        // Must run before the auto-login call below, since login shows tipDialog.
        initLoading();
        etAccount.setText(sharedUtils.get(ConstantKeys.USER_ACCOUNT));
        etPassword.setText(sharedUtils.get(ConstantKeys.USER_PASSWORD));
        //记住登录状态
        if (sharedUtils.get(ConstantKeys.AUTO_LOGIN, false)) {
            // With the auto-login flag set, login runs on the stored account and password just
            // filled in; the protocol checkbox is not consulted on this path and the URL field is
            // left unfilled.
            login();
        } else {
            // The stored base URL is shown for editing only when auto-login is off.
            String url = sharedUtils.get(ConstantKeys.BASE_URL);
            etUrl.setText(url);
        }
    }

    private void initProtocol() {
        tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvProtocol.getPaint().setAntiAlias(true);//抗锯齿
        tvDeclaration.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvDeclaration.getPaint().setAntiAlias(true);//抗锯齿
        // The checkbox starts from the stored agreement flag (false when unset), and every change
        // is written back immediately, so the choice survives restarts.
        cbProtocol.setChecked(sharedUtils.get(ConstantKeys.IS_AGREE_PROTOCOL, false));
        cbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedUtils.save(ConstantKeys.IS_AGREE_PROTOCOL, isChecked);
            }
        });
    }

    private void initLoading() {
        tipDialogBuilder = new QMUITipDialog.Builder(this);
        tipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialog = tipDialogBuilder.create();
    }

    /**
     * Single click handler for the five views wired up by LoginActivity_ViewBinding, dispatched by
     * view id.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                //判断是否同意了服务协议和隐私声明
                if (!cbProtocol.isChecked()) {
                    ToastMgr.toast("请勾选用户协议和隐私声明");
                    return;
                }
                login();
                break;
            case R.id.tv_confirm_url:
                // The trimmed URL must be non-empty; it is applied to APIConstants and the panel
                // is hidden only if the preference save reports success.
                String url = etUrl.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    ToastMgr.toast("请设置地址");
                    return;
                }
                if (SharedUtils.getInstance().save(ConstantKeys.BASE_URL, url)) {
                    ToastMgr.toast("设置成功");
                    llUrl.setVisibility(View.GONE);
                    APIConstants.setFullUrl(etUrl.getText().toString().trim());
                } else {
                    ToastMgr.toast("设置失败,请重新设置");
                }
                break;
            case R.id.tv_protocol:
            case R.id.tv_declaration:
                // Both the protocol and the declaration text open the same page in a WebView
                // inside a dialog with a single dismiss button.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                WebView webView = new WebView(this);
                webView.loadUrl("http://agreement.example/");
                builder.setView(webView);
                builder.setNegativeButton("确定", null);
                builder.create().show();
                break;
            case R.id.view_show_setting:
                // Taps accumulate with no time limit: the first two do nothing, and the third
                // shows the URL panel if it is hidden and resets the count, so taps 4 to 6 repeat
                // the cycle.
                clickCount++;
                if (clickCount == 3) {
                    clickCount = 0;
                    if (llUrl.getVisibility() == View.GONE) {
                        llUrl.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

    }

    /**
     * 登陆
     */
    private void login() {
        // Reads the fields rather than taking parameters, so the auto-login path depends on
        // initView having filled them first; an empty account is reported before an empty
        // password, and neither case sends a request.
        final String account = etAccount.getText().toString();
        final String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(account)) {
            ToastMgr.toast(R.string.please_input_name);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastMgr.toast(R.string.please_input_password);
            return;
        }
        // Each callback path below dismisses this dialog, including a null response and onError.
        tipDialog.show();
        ///登录
        UserRequestBuilder.getInstance().login(account, password).call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                tipDialog.dismiss();
                // A null reply is treated as failure; otherwise a non-success status shows the
                // server's msg in a dialog with no cancel button.
                if (response == null) {
                    ToastMgr.toast("登录失败");
                    return;
                }
                if (response.status == APIConstants.STATUS_SUCCESS) {
                    ///判断 jobCode 是否是服务顾问 FWZG
                    if (APIConstants.JOB_SA.equals(response.data.user.jobCode)) {
                        // The constant-first equals keeps a null jobCode on the rejection branch.
                        // On acceptance the token, the auto-login flag, the raw account and
                        // password and the user code go to preferences, so the next launch can log
                        // in without input.
                        sharedUtils.save(ConstantKeys.TOKEN, response.data.loginInfo.access_token);
                        sharedUtils.save(ConstantKeys.AUTO_LOGIN, true);
                        sharedUtils.save(ConstantKeys.USER_ACCOUNT, account);
                        sharedUtils.save(ConstantKeys.USER_PASSWORD, password);
                        sharedUtils.save(ConstantKeys.USER_CODE, response.data.user.userCode);
                        ///保存全局信息
                        UserDataManager.getInstance().setUser(response.data.user);
                        UserDataManager.getInstance().setCompany(response.data.company);
                        UserDataManager.getInstance().setToken(response.data.loginInfo.access_token);
                        VersionManager.version = response.data.version;
                        //恢复极光推送
                        JPushInterface.resumePush(getApplicationContext());
                        // Push is resumed, then the user code is registered as the push alias with
                        // sequence number 0.
                        JPushInterface.setAlias(getApplicationContext(), 0, response.data.user.userCode);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // finish removes the login screen, so going back from MainActivity does
                        // not return here.
                        finish();
                    } else {
                        ///弹窗提示，不允许登陆.
                        ConfirmDialog confirmDialog = new ConfirmDialog(LoginActivity.this);
                        // Rejected job codes get a message-only dialog; nothing is saved and the
                        // user stays on this screen.
                        confirmDialog.showCancel(false);
                        confirmDialog.setMessage("该账号不是服务顾问,无法登录");
                        confirmDialog.show();
                    }

                } else {
                    ///弹窗提示
                    ConfirmDialog confirmDialog = new ConfirmDialog(LoginActivity.this);
                    confirmDialog.showCancel(false);
                    confirmDialog.setMessage(response.msg);
                    confirmDialog.show();
                }


            }

            @Override
            public void onError(String msg) {
                // Failures reported by the request layer arrive here, and their message is shown
                // as a toast.
                tipDialog.dismiss();
                ToastMgr.toast(msg);
            }
        });
    }
}
