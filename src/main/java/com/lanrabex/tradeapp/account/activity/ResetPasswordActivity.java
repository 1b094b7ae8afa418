/*
 * Checks a new password typed twice and closes the screen when both entries pass. onCreate binds
 * the views, then wires the back and submit buttons to onClick, which drops any click that arrives
 * within a second of the last handled one. Submitting checks the first field, then the second
 * against the same pattern, then whether they are equal. It stops at the first failure and marks
 * that field with a red frame and an error text, and resetErrorState undoes that marking for one
 * field. On success it shows a toast and finishes.
 */
package com.lanrabex.tradeapp.account.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.utils.RegexUtils;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    // ***** Log Tag *****
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();

    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 新密码输入框父节点
     */
    private RelativeLayout newPasswordLayout;
    /**
     * 重复新密码输入框父节点
     */
    private RelativeLayout confirmPasswordLayout;
    /**
     * 新密码输入框
     */
    private EditText newPasswordInput;
    /**
     * 重复新密码输入框
     */
    private EditText confirmPasswordInput;
    /**
     * 新密码错误提示文本
     */
    private TextView newPasswordError;
    /**
     * 重复新密码错误提示文本
     */
    private TextView confirmPasswordError;
    /**
     * 提交按钮
     */
    private TextView submitButton;

    /**
     * 防止重复点击标记位
     */
    private boolean clickLocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // initViews binds the views here, so it must run before bindListeners, which
        // dereferences them.
        initViews();
        initData();
        bindListeners();
    }

    public void initViews() {
        backButton              = findViewById(R.id.iv_back);
        newPasswordLayout       = findViewById(R.id.rl_new_password);
        confirmPasswordLayout   = findViewById(R.id.rl_new_password_confirm);
        newPasswordInput        = findViewById(R.id.et_new_password);
        confirmPasswordInput    = findViewById(R.id.et_new_password_confirm);
        newPasswordError        = findViewById(R.id.tv_new_password_error);
        confirmPasswordError    = findViewById(R.id.tv_new_password_confirm_error);
        submitButton            = findViewById(R.id.tv_submit);
    }

    public void initData() {
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // clickLocked is set before dispatch and cleared only by the delayed task from lockClicks,
        // so all registered views share one lock. A back click at 0 ms blocks a submit at 500 ms,
        // while a submit at 1200 ms goes through.
        if (!clickLocked) {
            clickLocked = true;
            lockClicks(v);
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_submit:
                    submitNewPassword();
                    break;
                default: break;
            }
        }
    }

    /**
     * 防止连续点击造成多次处理点击事件
     *
     * @param view 需要加点击锁的视图
     */
    private void lockClicks(View view) {
        // The task runs on the UI thread after 1000 ms. onClick reads the flag on that same
        // thread, so the two never race.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword() {

          /* 新密码输框验证 */
        String newPassword = newPasswordInput.getText().toString();
        // The pattern needs at least one uppercase ASCII letter, at least one digit and at least
        // eight characters in all. "Abcdefg1" passes, "abcdefg1" fails for lack of a capital, and
        // "Abc1" fails on length. A valid first field clears its own error marking before the
        // second field is checked.
        if (StringUtils.isEmpty(newPassword) || !RegexUtils.matches("^(?=.*?[A-Z])(?=.*?\\d).{8,}$", newPassword)) {
            // 新密码输入框异常
            newPasswordLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            newPasswordError.setText(R.string.password_illegal);
            newPasswordError.setVisibility(View.VISIBLE);
            return;
        } else {
            // 新密码输入正常
            resetErrorState(0);
        }

        /* 重复密码输入框验证 */
        String confirmPassword = confirmPasswordInput.getText().toString();
        // The confirmation must match the same pattern first, so a weak second entry reports
        // password_illegal rather than a mismatch. Its red marking is cleared only on full
        // success.
        if (StringUtils.isEmpty(confirmPassword) || !RegexUtils.matches("^(?=.*?[A-Z])(?=.*?\\d).{8,}$", confirmPassword)) {
            // 重复密码输入框异常
            confirmPasswordLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            confirmPasswordError.setText(R.string.password_illegal);
            confirmPasswordError.setVisibility(View.VISIBLE);
            return;
        }
        // The comparison is exact, so "Abcdefg1" and "Abcdefg1 " count as a mismatch.
        if (!newPassword.equals(confirmPassword)) {
            // 二次密码输入不一致
            confirmPasswordLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            confirmPasswordError.setText(R.string.password_inconformity);
            confirmPasswordError.setVisibility(View.VISIBLE);
            return;
        } else {
            // 修改密码成功
            resetErrorState(1);
            ToastUtils.show(this, R.string.reset_password_success, 500);
            finish();
        }
    }

    /**
     * 复原密码输入框选错误提示符
     *
     * @param methodCode 功能码
     */
    private void resetErrorState(int methodCode) {
        // Code 0 restores the new-password field and 1 restores the confirmation field; any other
        // value changes nothing.
        switch (methodCode) {
            case 0:
                newPasswordLayout.setBackgroundResource(R.drawable.account_input_frame);
                newPasswordError.setVisibility(View.GONE);
                break;
            case 1:
                confirmPasswordLayout.setBackgroundResource(R.drawable.account_input_frame);
                confirmPasswordError.setVisibility(View.GONE);
                break;
        }
    }

}
