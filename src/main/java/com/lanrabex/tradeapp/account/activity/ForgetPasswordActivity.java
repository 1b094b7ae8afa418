/*
 * Collects an e-mail address for password recovery, checks it on the device and moves on to the
 * verification screen. onCreate looks up the views and then wires the back and submit buttons to
 * onClick. onClick runs at most one click per second, using the shared clickLocked flag. submit
 * either marks the username box red with an error and stops, or clears that error, shows a toast,
 * opens the verify page and closes this page. No request is sent from the shown code.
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
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.utils.RegexUtils;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ForgetPasswordActivity.class.getSimpleName();

    private ImageView backButton; // Return to the previous page
    // User name
    private RelativeLayout usernameLayout; // User name input box layout
    private EditText usernameInput; // Username input box
    private TextView usernameError; // Username error message text
    // Submit button
    private TextView submitButton;

    // Whether Click is locked
    private boolean clickLocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // initViews must run before setListeners, because setListeners calls methods on the views
        // that initViews looks up; in the other order the listener calls would hit null fields.
        initViews();
        initData();
        setListeners();
    }

    /**
     * Initialization components
     */
    public void initViews(){
        backButton = findViewById(R.id.iv_back);
        usernameLayout = findViewById(R.id.rl_username);
        usernameInput = findViewById(R.id.et_username);
        usernameError = findViewById(R.id.tv_username_error);
        submitButton = findViewById(R.id.tv_submit);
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
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Check if Click is locked
        if(!clickLocked) {
            // The lock is set before dispatch, so any second tap on either button within the next
            // second is ignored; for example, a double tap on submit opens the verify page only
            // once.
            clickLocked = true;
            debounceClick(v);
            int id = v.getId();
            switch (id) {
                // Return to the previous page
                case R.id.iv_back:
                    finish();
                    break;
                // Click the SUBMIT button
                case R.id.tv_submit: {
                    submit();
                    break;
                }
            }
        }
    }

    /**
     * Submit the request to the server
     */
    private void submit(){
        String username = usernameInput.getText().toString();
        // Check username
        if(StringUtils.isEmpty(username) || !RegexUtils.isEmail(username)) {
            // Empty text, or text that RegexUtils does not accept as an e-mail, turns the frame
            // red and shows the error; the return keeps the user on this page.
            usernameLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            usernameError.setText(R.string.username_illegal);
            usernameError.setVisibility(View.VISIBLE);
            return;
        } else {
            // Type 0 restores the normal frame and hides any message left by an earlier failed
            // attempt.
            setInputState(0);
        }

        // After the submission is successful
        ToastUtils.showRes(this, R.string.submit_email_success, 500);
        // Jump to the next page
        Navigator.getInstance().toForgetPasswordVerify(ForgetPasswordActivity.this);
        // Return to previous page
        finish();
    }

    /**
     * Reset the status of input box
     */
    private void setInputState(int type){
        // Only type 0 is handled; any other value leaves the views as they are.
        switch (type) {
            // User name
            case 0:
                usernameLayout.setBackgroundResource(R.drawable.account_input_frame);
                usernameError.setVisibility(View.GONE);
                break;
            default: break;
        }
    }

    /**
     * Debounce the click listener
     */
    private void debounceClick(final View v) {
        // The runnable is posted through the tapped view and clears the lock 1000 ms later, which
        // re-enables onClick.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

}
