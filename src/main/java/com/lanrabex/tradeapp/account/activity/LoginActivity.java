/*
 * Signs a user in with an e-mail, a password and, when the account requires it, a Google
 * verification code. When the username box loses focus, validateUsername asks the server whether
 * this account needs that code and shows or hides the code row. login checks the inputs in order
 * and stops at the first bad one. On success it sets the is_login preference, hands the returned
 * UserInfoBean to UserSession and closes the page. The visibility of the code row is the shared
 * state that decides whether a code is required. All clicks share one clickLocked flag, which is
 * released 500 ms later.
 */
package com.lanrabex.tradeapp.account.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.bean.UserInfoBean;
import com.lanrabex.tradeapp.account.bean.ValidateBean;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.lanrabex.tradeapp.utils.RegexUtils;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = LoginActivity.class.getSimpleName();

    // Colse current page buttons
    private ImageView closeButton;
    // User name
    private RelativeLayout usernameLayout; // User name input box layout
    // Password
    private RelativeLayout passwordLayout; // Password input box layout
    // Google verification code
    private RelativeLayout codeLayout;

    // User name input box
    private EditText usernameInput;
    // Password input box
    private EditText passwordInput;
    // Google verification code input box
    private EditText codeInput;
    // User name error message text
    private TextView usernameError;
    // Password error message text
    private TextView passwordError;
    // Google verification code error message text
    private TextView codeError;

    // The password is visible
    private ImageView eyeButton;

    // Forgot your password
    private TextView forgetPasswordText;
    // Register now button
    private TextView registerText;
    // Login button
    private TextView loginButton;

    // Whether Click is locked
    private boolean clickLocked;
    // Whether the password is displayed
    private boolean passwordVisible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // setListeners calls methods on the views found by initViews, so the order of these calls
        // matters.
        initViews();
        initData();
        setListeners();
    }

    /**
     * Initialization components
     */
    public void initViews(){
        closeButton = findViewById(R.id.iv_close);
        usernameLayout = findViewById(R.id.rl_username);
        passwordLayout = findViewById(R.id.rl_password);
        codeLayout = findViewById(R.id.rl_code);
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);
        codeInput = findViewById(R.id.et_code);
        usernameError = findViewById(R.id.tv_username_error);
        passwordError = findViewById(R.id.tv_password_error);
        codeError = findViewById(R.id.tv_code_error);
        eyeButton = findViewById(R.id.iv_eye);
        forgetPasswordText = findViewById(R.id.tv_forget_password);
        registerText = findViewById(R.id.tv_now_register);
        loginButton = findViewById(R.id.tv_login);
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
        closeButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // When the username input box loses focus, check whether the username is registered
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a focus-lost event with non-empty text triggers the server check, so
                // leaving an empty box sends no request.
                if(!hasFocus && !TextUtils.isEmpty(usernameInput.getText().toString())) {
                    // Verify that the username is registered
                    validateUsername();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Check if Click is locked
        if(!clickLocked) {
            // The lock is set before dispatch, so a second tap on any of the five buttons within
            // 500 ms is ignored, for example a quick double tap on login.
            clickLocked = true;
            debounceClick(v);
            int id = v.getId();
            switch (id) {
                // Return to the previous page
                case R.id.iv_close:
                    finish();
                    break;
                // Click the Hidden password button
                case R.id.iv_eye: {
                    togglePasswordVisibility();
                    break;
                }
                // Click the Forgot Password button
                case R.id.tv_forget_password: {
                    // The forgot-password page opens on top of this one, so Back returns here; the
                    // register case instead finishes this page.
                    Navigator.getInstance().toForgetPassword(LoginActivity.this);
                    break;
                }
                // Click the Register Now button
                case R.id.tv_now_register: {
                    // Finishing after opening registration leaves only one of the two account
                    // pages on the back stack. RegisterActivity does the same when it goes to
                    // login.
                    Navigator.getInstance().toRegister(LoginActivity.this);
                    finish();
                    break;
                }
                // Click the Log IN button
                case R.id.tv_login: {
                    login();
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
     * Whether the password is displayed
     */
    private void togglePasswordVisibility() {
        // Switches between a masked and a plain text input type and swaps the eye icon to match.
        // setSelection then puts the cursor after the last character, for example at index 3 for
        // "abc".
        if(passwordVisible) {
            passwordVisible = false;
            eyeButton.setImageResource(R.drawable.eye_close);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setSelection(passwordInput.getText().length());
        } else {
            passwordVisible = true;
            eyeButton.setImageResource(R.drawable.eye_open);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    /**
     * Whether the verification user is registered
     */
    private void validateUsername(){
        String username = usernameInput.getText().toString();
        // Check username if is legal
        if(StringUtils.isEmpty(username) || !RegexUtils.isEmail(username)) {
            usernameLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            usernameError.setText(R.string.username_illegal);
            usernameError.setVisibility(View.VISIBLE);
            return;
        } else {
            setInputState(0);
        }
        // The check is composed with ioToMainTransformer before subscribing; the callbacks below
        // change views directly.
        ApiManager.getInstance().getApiService()
                .checkOpenLoginGoogleValidate(username)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver<ValidateBean>(this) {
                    @Override
                    protected void onCodeError(ResponseData<ValidateBean> response) throws Exception {
                        super.onCodeError(response);
                        // Shows the server's message as a short toast through the application
                        // context.
                        ToastUtils.show(MyApplication.getInstance(), response.getMsg(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void onSuccess(ResponseData<ValidateBean> response) throws Exception {
                        // A value of 1 shows the code row with a normal frame and no message. Any
                        // other value hides the row and its error, which also makes login skip the
                        // code check.
                        if(response.getData().fopenLoginGoogleValidate == 1) {
                            // Verification is required to log in Google
                            showCodeInput(null);
                        } else {
                            hideCodeInput();
                        }
                    }
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    }
                });
    }

    /**
     * Removing the user Google verification frame
     */
    private void hideCodeInput(){

        // Hiding the row is what tells login not to require a code, because login reads
        // codeLayout's visibility.
        codeLayout.setVisibility(View.GONE);
        codeError.setVisibility(View.GONE);
    }

    /**
     * Show the user Google verification frame
     */
    private void showCodeInput(String hintText){
        // A null or empty hintText shows the row in its normal state with no message. A non-empty
        // hintText, such as the server message after a rejected login, turns the frame red and
        // shows that text.
        codeLayout.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(hintText)) {
            codeLayout.setBackgroundResource(R.drawable.account_input_frame);
        } else {
            codeLayout.setBackgroundResource(R.drawable.account_input_frame_red);
        }
        if(!TextUtils.isEmpty(hintText)) {
            codeError.setVisibility(View.VISIBLE);
            codeError.setText(hintText);
        } else {
            codeError.setVisibility(View.GONE);
        }
    }

    /**
     * Submit the request to the server
     */
    private void login() {
        // Checks run in the order username, password, code and stop at the first failure, so only
        // one box is marked red per attempt; each box that passes is reset through setInputState.
        String username = usernameInput.getText().toString();
        // Check username
        if(StringUtils.isEmpty(username) || !RegexUtils.isEmail(username)) {
            usernameLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            usernameError.setText(R.string.username_illegal);
            usernameError.setVisibility(View.VISIBLE);
            return;
        } else {
            setInputState(0);
        }

        // Check password
        String password = passwordInput.getText().toString();
        // The password is only checked for emptiness here; the strength pattern used at
        // registration is not applied.
        if(StringUtils.isEmpty(password)) {
            passwordLayout.setBackgroundResource(R.drawable.account_input_frame_red);
            passwordError.setText(R.string.password_hint);
            passwordError.setVisibility(View.VISIBLE);
            return;
        } else {
            setInputState(1);
        }

        // Verify the google verification code entry
        String code = codeInput.getText().toString();
        // A code is demanded only while its row is shown. When the row is hidden, the current text
        // of codeInput, often empty, is still passed to login.
        if(codeLayout.getVisibility() == View.VISIBLE) {
            // The Google verification code is required while its input box is shown
            if(StringUtils.isEmpty(code)) {
                codeLayout.setBackgroundResource(R.drawable.account_input_frame_red);
                codeError.setText(R.string.code_hint);
                codeError.setVisibility(View.VISIBLE);
                return;
            } else {
                setInputState(2);
            }
        }

        // Sends the username, password and code; the observer's callbacks below update this page
        // with the result.
        ApiManager.getInstance().getApiService()
                .login(username, password, code)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver<UserInfoBean>(this) {
                    @Override
                    protected void onRequestStart() {
                        super.onRequestStart();
                        // Registers the same listeners on the views again when the request starts.
                        // Each of these setters keeps a single listener, so the new one replaces
                        // the old one rather than adding to it.
                        setListeners();
                    }
                    @Override
                    protected void onSuccess(ResponseData<UserInfoBean> response) throws Exception {
                        // UserSession.isLoggedIn reads this flag, and loadUserInfo reads the saved
                        // file only while the flag is true.
                        PreferenceHelper.getInstance().putBoolean("is_login", true);
                        UserSession.getInstance().saveUserInfo(response.getData());
                        // After the login is successful
                        ToastUtils.showRes(LoginActivity.this, R.string.login_success, 500);
                        // Return to previous page
                        finish();
                    }

                    @Override
                    protected void onCodeError(ResponseData<UserInfoBean> response) throws Exception {
                        // For status -3011 the code row is shown, with the server message as its
                        // red error text. Every code error, including this one, also shows the
                        // message as a toast.
                        if(response.getStatus() == -3011) {
                            // Google authentication code is empty
                            showCodeInput(response.getMsg());
                        }
                        // only show message
                        ToastUtils.show(LoginActivity.this, response.getMsg(), 500);
                    }
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Failures without a usable response show a generic login-failed toast and
                        // log the exception message under this class's tag.
                        ToastUtils.showRes(LoginActivity.this, R.string.login_failed, 500);
                        LogUtils.log(TAG, TAG, e.getMessage());
                    }
                });
    }

    /**
     * Reset the status of input box
     */
    private void setInputState(int type){
        // Type 0 resets the username box, 1 the password box and 2 the code box; any other value
        // does nothing.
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
            case 2:
                codeLayout.setBackgroundResource(R.drawable.account_input_frame);
                codeError.setVisibility(View.GONE);
                break;
            default: break;
        }
    }

}
