/*
 * Dialog that asks for an SMS code sent to the given phone. Send greys out its button and starts a
 * 60-second countdown shown on the button, then tells the listener. Submit requires a non-empty
 * code, ends the countdown, dismisses the dialog and passes the code on. Clicks on either button
 * are ignored for one second after an accepted one.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseDialog;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;

/**
 * 描述：手机验证码验证的对话框
 */

public class PhoneVerifyDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = PhoneVerifyDialog.class.getSimpleName();

    private String phone;
    private TextView phoneText;
    private EditText codeInput;
    private TextView sendButton;
    private TextView submitButton;

    private VerifyListener clickListener;
    private boolean clickLocked;

    public PhoneVerifyDialog(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before initViews, because findViewById only finds views in
        // it; updateTexts needs phoneText from initViews.
        setContentView(R.layout.phone_verify_dialog);

        initViews();
        updateTexts();
        setListeners();

        // 允许弹出软键盘
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void initViews() {
        phoneText = findViewById(R.id.tv_phone);
        codeInput = findViewById(R.id.et_verify_code);
        sendButton = findViewById(R.id.tv_send);
        submitButton = findViewById(R.id.tv_submit);
    }

    public void updateTexts() {
        // R.string.verify_phone is a format string, and the phone passed to the constructor is put
        // into it.
        phoneText.setText(String.format(getContext().getString(R.string.verify_phone), this.phone));
    }

    public void setListeners() {
        sendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One lock covers both buttons, so for one second after any accepted click every click is
        // ignored.
        if (clickLocked) return;
        clickLocked = true;
        unlockClickAfterDelay(v);

        switch (v.getId()) {
            case R.id.tv_send:  // 发送验证码
                onSendClicked();
                break;
            case R.id.tv_submit:    // 提交
                onSubmitClicked();
                break;
            default:
                break;
        }
    }

    private void onSendClicked() {
        // The button stays disabled for the 60 s countdown, so another code cannot be requested
        // until onFinish enables it again, at its end or on submit.
        sendButton.setEnabled(false);
        // The grey look remains until the timer's onFinish restores the button.
        sendButton.setBackgroundColor(0xFFC6C6C6);
        sendButton.setTextColor(Color.WHITE);
        startCountdown(sendButton);
        if (clickListener != null) {
            clickListener.onSendCode();
        }
    }

    private void onSubmitClicked() {
        String verify = codeInput.getText().toString();
        if (StringUtils.isEmpty(verify)) {
            ToastUtils.show(getContext(), R.string.no_verify_code, 500);
        } else {
            // A submission ends the countdown, so no timer outlives the dismissed dialog.
            countDownTimer.cancel();
            // CountDownTimer.cancel does not call onFinish, so it is called directly to restore
            // the send button's text, colours and enabled state.
            countDownTimer.onFinish();
            dismiss();
            if (clickListener != null) {
                clickListener.onSubmit(verify);
            }
        }
    }

    /**
     * 点击发送验证码后的60秒倒计时
     * 控制限制发送时间
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder. Example: 45999 ms left shows "45s".
            sendButton.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            sendButton.setEnabled(true);
            sendButton.setBackgroundColor(Color.TRANSPARENT);
            sendButton.setBackgroundResource(R.drawable.send_button);
            sendButton.setText(R.string.send_verify_code);
            sendButton.setTextColor(0xFF3DADD9);
        }
    };

    public void startCountdown(View v) {
        // Starts the shared timer that is declared above.
        countDownTimer.start();
    }

    private void unlockClickAfterDelay(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    public interface VerifyListener {
        void onSendCode();

        void onSubmit(String code);
    }

    public void setOnClickListener(VerifyListener listener) {
        this.clickListener = listener;
    }
}
