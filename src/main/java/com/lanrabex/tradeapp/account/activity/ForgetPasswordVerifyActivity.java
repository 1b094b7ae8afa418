/*
 * Second step of password recovery: it waits for a CodeVerifyView to report a complete code, then
 * shows a success toast, opens the reset-password page and closes itself. onCreate looks up the
 * back button and the code view before setListeners registers listeners on them. Taps on the back
 * button go through onClick, which uses the clickLocked flag and releases it after one second.
 */
package com.lanrabex.tradeapp.account.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.lanrabex.tradeapp.view.CodeVerifyView;

public class ForgetPasswordVerifyActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = ForgetPasswordVerifyActivity.class.getSimpleName();

    private ImageView backButton;
    // Code verification box
    private CodeVerifyView codeView;

    // Whether Click is locked
    private boolean clickLocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_verify);

        initViews();
        initData();
        setListeners();
    }

    /**
     * Initialization components
     */
    public void initViews(){
        backButton = findViewById(R.id.iv_back);
        codeView = findViewById(R.id.code_verify_view);
    }

    /**
     * Get data loaded page
     */
    public void initData(){

    }

    /**
     * Set the listener
     */
    public void setListeners(){
        backButton.setOnClickListener(this);

        // The completed code is handed to this callback but is neither checked nor sent anywhere
        // in the shown code, so any completed code leads to the reset page. The listener is passed
        // through the view's own setOnClickListener overload that takes an OnCodeCompleteListener.
        codeView.setOnClickListener(new CodeVerifyView.OnCodeCompleteListener() {
            @Override
            public void onCodeComplete(String code) {
                // After the submission is successful
                ToastUtils.showRes(ForgetPasswordVerifyActivity.this, R.string.verify_success, 500);
                // Jump to the next page
                Navigator.getInstance().toResetPassword(ForgetPasswordVerifyActivity.this);
                // Return to previous page
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Check if Click is locked
        if(!clickLocked) {
            // Locking before the switch drops a repeat tap within 1000 ms, so finish is called
            // only once.
            clickLocked = true;
            debounceClick(v);
            int id = v.getId();
            switch (id) {
                // Return to the previous page
                case R.id.iv_back:
                    finish();
                    break;
            }
        }
    }

    /**
     * Debounce the click listener
     */
    private void debounceClick(final View v) {
        // Clears the lock one second later, through the tapped view's posted runnable.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

}
