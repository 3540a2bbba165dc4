/*
 * Shows the signed-in user's name, job and phone, read from UserDataManager, and lets the user set
 * a new password. Tapping submit checks both password fields on the device, shows a loading
 * dialog, and sends the request with the account kept in SharedUtils. The callback closes the
 * dialog and toasts the result. Only on success does the new password replace the saved one and
 * the fields get cleared.
 */
package com.tw.brilenor.ui.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.BaseActivity;
import com.tw.brilenor.common.util.SharedUtils;
import com.tw.brilenor.common.util.ToastMgr;
import com.tw.brilenor.component.net.ResponseCallback;
import com.tw.brilenor.logic.UserDataManager;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.apiservice.UserRequestBuilder;
import com.tw.brilenor.logic.constant.ConstantKeys;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.MapData;

/**
 * 个人中心: the signed-in user's name, job and phone, and the change of password.
 */
public class PersonalActivity extends BaseActivity {

    /**
     * These views are bound in initView and stay null until then.
     */
    TextView tvName;
    TextView tvJob;
    TextView tvPhone;
    EditText etNewPassword;
    EditText etConfirmPassword;
    Button btnSubmit;
    /**
     * This loading spinner is shown while the request runs, and every callback path closes it.
     */
    private QMUITipDialog tipDialog;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initView() {
        tvName = findViewById(R.id.tv_name);
        tvJob = findViewById(R.id.tv_job);
        tvPhone = findViewById(R.id.tv_phone);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        btnSubmit = findViewById(R.id.btn_submit);

        // The profile is read once, so the labels won't follow changes made to UserDataManager
        // while this screen stays open.
        UserDataManager userDataManager = UserDataManager.getInstance();
        tvName.setText(userDataManager.getUserName());
        tvJob.setText(userDataManager.getJobName());
        tvPhone.setText(userDataManager.getUserPhone());

        // The dialog is built once here and reused for every submit.
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
    }

    @Override
    protected void addListeners() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }

    /**
     * 修改密码. After success the saved password (used by auto-login) is the new one.
     */
    private void updatePassword() {
        // Not trimmed, like the password field of the login screen.
        final String newPassword = etNewPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        // The checks stop at the first failure, so only one toast shows. For example, "abc" and
        // "abd" pass both empty checks and get the mismatch toast.
        if (TextUtils.isEmpty(newPassword)) {
            ToastMgr.toast("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastMgr.toast("请再次输入新密码");
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            ToastMgr.toast("两次输入的密码不一致");
            return;
        }
        // The account comes from the saved preferences, not from a field on this screen.
        String account = SharedUtils.getInstance().get(ConstantKeys.USER_ACCOUNT);
        tipDialog.show();
        UserRequestBuilder.getInstance()
                .updatePassword(account, newPassword)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        tipDialog.dismiss();
                        // A null parsed body counts as a failure.
                        if (response == null) {
                            ToastMgr.toast("修改失败");
                            return;
                        }
                        // After a failure the typed text stays in the fields so the user can
                        // retry. On success the saved password changes and both fields are
                        // emptied.
                        if (response.status == APIConstants.STATUS_SUCCESS) {
                            SharedUtils.getInstance().save(ConstantKeys.USER_PASSWORD, newPassword);
                            etNewPassword.setText("");
                            etConfirmPassword.setText("");
                        }
                        // The server's message wins over the local text, for success and failure
                        // alike.
                        if (!TextUtils.isEmpty(response.msg)) {
                            ToastMgr.toast(response.msg);
                        } else {
                            ToastMgr.toast(response.status == APIConstants.STATUS_SUCCESS ? "修改成功" : "修改失败");
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        tipDialog.dismiss();
                        // Request or parsing errors arrive here. An empty message falls back to
                        // the generic failure text.
                        ToastMgr.toast(TextUtils.isEmpty(errorMessage) ? "修改失败" : errorMessage);
                    }
                });
    }
}
