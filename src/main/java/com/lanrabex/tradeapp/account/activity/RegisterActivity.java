/*
 * Creates an account from an e-mail, a login password, a trade password and an optional referrer
 * code, but only once the user has ticked the service agreement. register checks each input in
 * turn and stops at the first failure, marking that box red. When all checks pass it sends the
 * request; on status 1 it opens the login page and closes itself. The agreement link is underlined
 * at start-up and opens the agreement page, and the login link swaps to LoginActivity. All clicks
 * pass through one clickLocked flag, which is released after 500 ms.
 */
package com.lanrabex.tradeapp.account.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.RegexUtils;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    // Colse current page buttons
    private ImageView closeButton;

    // User name
    private RelativeLayout usernameLayout; // User name input box layout
    // Password
    private RelativeLayout passwordLayout; // Password input box layout
    // Reference person
    private RelativeLayout referrerLayout; // Reference box layout

    // Trade password
    private RelativeLayout tradeLayout;

    // User name input box
    private EditText usernameInput;
    // Password input box
    private EditText passwordInput;
    // Reference input box
    private EditText referrerInput;

    /**
     * Trade password input; it is checked with the same pattern as the login password.
     */
    private EditText tradePasswordInput;

    // User name error message text
    private TextView usernameError;
    // Password error message text
    private TextView passwordError;
    // Reference error message text
    private TextView referrerError;

    /**
     * Error text under the trade password box; it is shown or hidden together with the red or
     * normal tradeLayout frame.
     */
    private TextView tradePwdError;

    // Whether or not to read the checkbox
    private CheckBox agreementCheckBox;

    // User Service Agreement
    private TextView agreementText;

    // Log IN to the current account
    private TextView loginText;
    // Register button
    private TextView registerButton;

    // Whether Click is locked
    private boolean clickLocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initViews();
        // initAgreementText and setListeners both call methods on the views found by initViews, so
        // initViews must run first.
        initAgreementText();
        setListeners();
    }

    /**
     * Initialization components
     */
    public void initViews(){
        closeButton = findViewById(R.id.iv_close);
        usernameLayout = findViewById(R.id.rl_username);
        passwordLayout = findViewById(R.id.rl_password);
        referrerLayout = findViewById(R.id.rl_referrer);
        tradeLayout = findViewById(R.id.rl_trade);
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);
        referrerInput = findViewById(R.id.et_referrer);
        tradePasswordInput = findViewById(R.id.et_trade_password);
        usernameError = findViewById(R.id.tv_username_error);
        passwordError = findViewById(R.id.tv_password_error);
        referrerError = findViewById(R.id.tv_referrer_error);
        tradePwdError = findViewById(R.id.tv_trade_pwd_error);
        agreementCheckBox = findViewById(R.id.checkbox);
        agreementText = findViewById(R.id.tv_service_agreement);
        loginText = findViewById(R.id.tv_now_login);
        registerButton = findViewById(R.id.tv_register);
    }

    /**
     * Initialize thre user service agreement
     */
    public void initAgreementText(){
        // Underlined
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Eliminate sawtooth
        agreementText.getPaint().setAntiAlias(true);
    }

    /**
     * Set the listener
     */
    public void setListeners(){
        closeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Check if Click is locked
        if(!clickLocked) {
            // The lock is set before dispatch, so a second tap within 500 ms on any listened view
            // is ignored; for example, a double tap on register sends only one request.
            clickLocked = true;
            debounceClick(v);
            int id = v.getId();
            switch (id) {
                // Return to the previous page
                case R.id.iv_close:
                    finish();
                    break;
                // Click the User Registration Agreement button
                case R.id.tv_service_agreement: {
                    // The agreement page opens on top of this one, so when the user comes back the
                    // form still holds what was typed.
                    Navigator.getInstance().toUserAgreement(RegisterActivity.this);
                    break;
                }
                // Click the Log IN to the current account button
                case R.id.tv_now_login: {
                    // Finishing after opening login leaves only one account page on the back
                    // stack, matching LoginActivity's move to registration.
                    Navigator.getInstance().toLogin(RegisterActivity.this);
                    finish();
                    break;
                }
                // Click the Register button
                case R.id.tv_register: {
                    register();
                    break;
                }
            }
        }
    }

    /**
     * Debounce the click listener
     */
    private void debounceClick(final View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500);
    }

    /**
     * Submit the request to the server
     */
    private void register() {
        String username = usernameInput.getText().toString();
        // Check username
        if(StringUtils.isEmpty(username) || !RegexUtils.isEmail(username)) {
            // Empty text, or text that RegexUtils does not accept as an e-mail, marks the username
            // box red; the return keeps later boxes unchecked.
            usernameLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            usernameError.setText(R.string.username_illegal);
            usernameError.setVisibility(View.VISIBLE);
            return;
        } else {
            setInputState(0);
        }

        // Check password: at least 8 characters with an upper-case letter and a digit
        String password = passwordInput.getText().toString();
        // The pattern needs at least one upper-case letter, at least one digit and eight or more
        // characters in total. "Passw0rd" passes, "passw0rd" fails for lack of an upper-case
        // letter, and "Pass0rd" fails at seven characters.
        if(StringUtils.isEmpty(password) || !RegexUtils.matches("^(?=.*?[A-Z])(?=.*?\\d).{8,}$", password)) {
            passwordLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            passwordError.setText(R.string.password_illegal);
            passwordError.setVisibility(View.VISIBLE);
            referrerLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            setInputState(1);
        }

        //交易密码
        String tradePassword = tradePasswordInput.getText().toString();
        // The trade password must meet the same rule, and it is checked only after the login
        // password has passed.
        if(StringUtils.isEmpty(tradePassword) || !RegexUtils.matches("^(?=.*?[A-Z])(?=.*?\\d).{8,}$", tradePassword)) {
            tradeLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            tradePwdError.setText(R.string.password_illegal);
            tradePwdError.setVisibility(View.VISIBLE);
            tradeLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            setInputState(2);
        }

        // Referrer code
        String referrer = referrerInput.getText().toString();
        //Check service agreement
        if(!agreementCheckBox.isChecked()) {
            // Please read carefully and agree to the contents of the User Service Agreement
            ToastUtils.showRes(RegisterActivity.this, R.string.agreement_hint, 500);
            // Without the agreement ticked, a toast is shown and no request is sent. The referrer
            // text is never checked and may be empty.
            return;
        }


        // The login password and the trade password are each passed twice, in the order this call
        // lists them, between the username and the referrer.
        ApiManager.getInstance().getApiService()
                  .register(username, password, password, tradePassword, tradePassword, referrer)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver(this) {
                    @Override
                    public void onResult(ResponseData mResponseData) throws Exception {
                        // After the base handling runs, any status other than 1 shows the server
                        // message as a toast through the application context.
                        super.onResult(mResponseData);
                        if(mResponseData.getStatus() != 1) {
                            ToastUtils.show(MyApplication.getInstance(), mResponseData.getMsg(), 500);
                            return;
                        }
                    }

                    @Override
                    protected void onSuccess(ResponseData mResponseData) throws Exception {
                        // Only status 1 leads to the login page, and this page is finished so that
                        // Back does not return to the filled form.
                        if(mResponseData.getStatus() == 1) {
                            ToastUtils.showRes(MyApplication.getInstance(), R.string.register_success, 500);
                            Navigator.getInstance().toLogin(RegisterActivity.this);
                            finish();

                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Failures without a usable response print the stack trace and show a
                        // generic registration-failed toast.
                        e.printStackTrace();
                        ToastUtils.showRes(MyApplication.getInstance(), R.string.register_faild, 500);
                    }
                });
    }

    /**
     * Reset the status of input box
     */
    private void setInputState(int type){
        // Type 0 resets the username box, 1 the password box and 2 the trade password box; the
        // referrer box has no reset case.
        switch (type) {
            // User name
            case 0:
                usernameLayout.setBackgroundResource(R.drawable.account_input_frame);
                usernameError.setVisibility(View.GONE);
                break;
            // Password
            case 1:
                passwordLayout.setBackgroundResource(R.drawable.account_input_frame);
                passwordError.setVisibility(View.GONE);
                break;
            // Trade password
            case 2:
                tradeLayout.setBackgroundResource(R.drawable.account_input_frame);
                tradePwdError.setVisibility(View.GONE);
                break;
            default: break;
        }
    }

}
