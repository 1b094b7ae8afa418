/*
 * Runs a verification-code screen with a send button that starts a 60-second countdown and a
 * submit button that accepts any non-empty code. Every click goes through onClick behind a shared
 * one-second lock. The send click disables the button and starts the single timer. Each tick
 * writes the remaining seconds onto the button, and the timer's finish restores the button's
 * enabled look.
 */
package com.lanrabex.tradeapp.account.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;

public class TwoVerifyActivity extends BaseActivity implements View.OnClickListener {

    // ***** Log Tag *****
    private static final String TAG = TwoVerifyActivity.class.getSimpleName();

    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 验证码输入框
     */
    private EditText verifyCodeInput;
    /**
     * 发送按钮
     */
    private TextView sendButton;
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
        setContentView(R.layout.activity_two_verify);

        initViews();
        initData();
        bindListeners();
    }

    public void initViews() {
        backButton      = findViewById(R.id.iv_back);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        sendButton      = findViewById(R.id.tv_send);
        submitButton    = findViewById(R.id.tv_submit);
    }

    public void initData() {
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click within 1000 ms of the last handled one is dropped, whichever registered view it
        // hit. This keeps a quick double tap on send from starting the countdown twice before the
        // button is disabled.
        if (!clickLocked) {
            clickLocked = true;
            lockClicks(v);
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_send:
                    beginCountdown();
                    break;
                case R.id.tv_submit:
                    submitVerifyCode();
                    break;
                default: break;
            }
        }
    }

    /**
     * 实例化60S倒计时对象
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Integer division truncates, so 59400 ms left shows as "59s".
        @Override
        public void onTick(long millisUntilFinished) {
            sendButton.setText(millisUntilFinished / 1000 + "s");
        }

        // Undoes beginCountdown by re-enabling the button and restoring its label and bright text
        // color. The drawable is set after the transparent color, so the drawable is the
        // background that stays.
        @Override
        public void onFinish() {
            sendButton.setEnabled(true);
            sendButton.setBackgroundColor(Color.TRANSPARENT);
            sendButton.setBackgroundResource(R.drawable.send_button);
            sendButton.setText(R.string.send_verify_code);
            sendButton.setTextColor(0xff4CCDFF);
        }
    };

    @Override
    protected void onDestroy() {
        // The countdown would keep this closed screen and update its views.
        cancel(sendButton);
        super.onDestroy();
    }

    /**
     * 禁用发送按钮并开始倒计时
     */
    private void beginCountdown() {
        // A disabled view does not deliver clicks, so send cannot reach onClick again until
        // onFinish re-enables it.
        sendButton.setEnabled(false);
        sendButton.setBackgroundColor(0xff19212A);
        sendButton.setTextColor(0xff5C6D80);
        start(sendButton);
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode() {

        /* 验证码输入框检测 */
        String verifyCode = verifyCodeInput.getText().toString();
        // Only emptiness is checked here; any non-empty text shows the success toast and closes
        // the screen.
        if (StringUtils.isEmpty(verifyCode)) {
            ToastUtils.show(this, R.string.no_verify_code, 500);
            return;
        } else {
            ToastUtils.show(this, R.string.verify_success, 500);
            finish();
        }
    }

    public void cancel(View view) {
        countDownTimer.cancel();
    }

    public void start(View view) {
        countDownTimer.start();
    }

    /**
     * 防止连续点击造成多次处理点击事件
     *
     * @param view 需要加点击锁的视图
     */
    private void lockClicks(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }
}
