/*
 * Collects the old password and a new one entered twice, checks them field by field and sends the
 * change to the server. Checking stops at the first failing field, which gets a red frame and an
 * error, and only the fields that passed before it are cleared. When all three pass, the request
 * runs and the screen closes on a successful response; failures and errors only show a toast. A
 * PhoneVerifyDialog is built and given a listener with local toasts, and all taps share the
 * one-second click lock.
 */
package com.lanrabex.tradeapp.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.RegexUtils;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.lanrabex.tradeapp.view.PhoneVerifyDialog;
import com.q3600.app.networks.base.bean.Response;
import com.q3600.app.networks.http.observer.RequestObserver;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = UpdatePasswordActivity.class.getSimpleName();

    //设置标记
    private boolean clickLocked;

    //视图
    private ImageView backButton;
    private RelativeLayout oldPasswordLayout;
    private RelativeLayout newPasswordLayout;
    private RelativeLayout confirmPasswordLayout;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView oldPasswordError;
    private TextView newPasswordError;
    private TextView confirmPasswordError;
    private TextView submitButton;
    //弹框
    private PhoneVerifyDialog phoneVerifyDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        oldPasswordLayout = findViewById(R.id.rl_old_password);
        newPasswordLayout = findViewById(R.id.rl_new_password);
        confirmPasswordLayout = findViewById(R.id.rl_new_password_confirm);
        oldPasswordEdit = findViewById(R.id.et_old_password);
        newPasswordEdit = findViewById(R.id.et_new_password);
        confirmPasswordEdit = findViewById(R.id.et_new_password_confirm);
        oldPasswordError = findViewById(R.id.tv_old_password_error);
        newPasswordError = findViewById(R.id.tv_new_password_error);
        confirmPasswordError = findViewById(R.id.tv_new_password_confirm_error);
        submitButton = findViewById(R.id.tv_submit);
    }

    public void initData() {
        // The dialog is built here, before initListeners runs, because initListeners sets its
        // listener and would otherwise dereference a null field.
        phoneVerifyDialog = new PhoneVerifyDialog(this, "130****0000");
    }

    public void initListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        //设置验证码弹框监听
        phoneVerifyDialog.setOnClickListener(new PhoneVerifyDialog.VerifyListener() {
            @Override
            public void onSendCode() {
                //模拟发送验证码
                ToastUtils.show(UpdatePasswordActivity.this, R.string.send_verify_code_success, 500);
            }

            @Override
            public void onSubmit(String code) {
                //模拟修改成功
                ToastUtils.show(UpdatePasswordActivity.this, R.string.update_success, 500);
                // Closing here ends the flow without calling modifyPassword.
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (!clickLocked) {
            clickLocked = true;
            releaseClickLock(v);
            switch (v.getId()) {
                case R.id.iv_back:  //返回
                    finish();
                    break;
                case R.id.tv_submit:  //提交
                    submitPasswordChange();
                    break;
            }
        }
    }

    //一秒后释放点击锁
    private void releaseClickLock(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }


    /**
     * 提交密码修改
     */
    private void submitPasswordChange() {
        //判断旧密码是否为空
        String oldPassword = oldPasswordEdit.getText().toString();
        // Only emptiness is checked for the old password, not the pattern used below. Returning
        // early leaves the new and confirm fields in whatever state the previous attempt left.
        if (StringUtils.isEmpty(oldPassword)) {
            oldPasswordLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            oldPasswordError.setText(R.string.password_illegal);
            oldPasswordError.setVisibility(View.VISIBLE);
            return;
        } else {
            // Clears the old-password error only after it passes, so a field fixed since the last
            // attempt loses its red frame.
            resetFieldError(0);
        }
        //判断新密码是否合法
        String newPassword = newPasswordEdit.getText().toString();
        // The pattern needs at least one uppercase A–Z, at least one digit and eight or more
        // characters in total. "Abcdefg1" passes, "abcdefg1" fails for lack of an uppercase
        // letter, and "Abc1" fails on length.
        if (StringUtils.isEmpty(newPassword) || !RegexUtils.isMatch("^(?=.*?[A-Z])(?=.*?\\d).{8,}$", newPassword)) {
            newPasswordLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            newPasswordError.setText(R.string.password_illegal);
            newPasswordError.setVisibility(View.VISIBLE);
            return;
        } else {
            resetFieldError(1);
        }
        //判断确认密码是否合法
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // The confirm field is checked against the same pattern before the comparison, so a short
        // or malformed confirmation shows password_illegal rather than the mismatch message.
        if (StringUtils.isEmpty(confirmPassword) || !RegexUtils.isMatch("^(?=.*?[A-Z])(?=.*?\\d).{8,}$", confirmPassword)) {
            confirmPasswordLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            confirmPasswordError.setText(R.string.password_illegal);
            confirmPasswordError.setVisibility(View.VISIBLE);
            return;
        } else {
            //判断两次密码是否相同
            if (!newPassword.equals(confirmPassword)) {
                // Reached only when both entries are valid on their own but differ, e.g.
                // "Abcdefg1" and "Abcdefg2"; the comparison is case-sensitive.
                confirmPasswordLayout.setBackgroundResource(R.drawable.account_input_frame_red);
                confirmPasswordError.setText(R.string.password_inconformity);
                confirmPasswordError.setVisibility(View.VISIBLE);
                return;
            } else {
                resetFieldError(2);
            }
        }

        //数据全部合法,请求网络修改密码
        ApiManager.getInstance().getApiService().modifyPassword(oldPassword, newPassword, newPassword)
            .compose(this.<Response>ioToMainTransformer())
            .subscribe(new RequestObserver(this) {
                // A response delivered here must still report isSuccess; if it does not, nothing
                // is shown and the screen stays open.
                @Override
                protected void onSuccess(Response response) throws Exception {
                    if (response.isSuccess()) {
                        ToastUtils.show(MyApplication.getInstance(), getString(R.string.modify_success), 500);
                        finish();
                    }
                }

                @Override
                protected void onFailure(Response response) throws Exception {
                    // Failure keeps the screen and the entered text, so the user can edit and
                    // submit again.
                    ToastUtils.show(MyApplication.getInstance(), getString(R.string.modify_failed), 500);
                }


                @Override
                protected void onError(Throwable e, boolean causedByNetwork) throws Exception {
                    // Errors get the same toast as a failed response, and the stack trace is
                    // printed to standard error.
                    ToastUtils.show(MyApplication.getInstance(), getString(R.string.modify_failed), 500);
                    e.printStackTrace();
                }
            });
    }

    /**
     * Clears the red frame and error text for one field: 0 is old, 1 is new and 2 is confirm; any
     * other value changes nothing.
     */
    private void resetFieldError(int which) {
        switch (which) {
            case 0:
                oldPasswordLayout.setBackgroundResource(R.drawable.account_input_frame);
                oldPasswordError.setVisibility(View.GONE);
                break;
            case 1:
                newPasswordLayout.setBackgroundResource(R.drawable.account_input_frame);
                newPasswordError.setVisibility(View.GONE);
                break;
            case 2:
                confirmPasswordLayout.setBackgroundResource(R.drawable.account_input_frame);
                confirmPasswordError.setVisibility(View.GONE);
                break;
        }
    }
}
