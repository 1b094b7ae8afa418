/*
 * Collects and submits a withdrawal: the user picks a coin through the currency selector, started
 * with type 2, and that result loads the coin's withdrawal info and then its address book, while
 * the form recomputes fee and net amount as the amount is typed. Steps share state through fields
 * and views: currencyId and currencyName come from the selector result, withdrawInfo comes from
 * the info request, and the balance text in fundText doubles as the maximum for the all-amount
 * button and the submit check. Submission validates code, amount, balance and address in that
 * order before calling the API, and closes the screen on success. A one-second click lock guards
 * every click routed through onClick.
 */
package com.lanrabex.tradeapp.fund.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.bean.CheckLoginResult;
import com.lanrabex.tradeapp.fund.bean.WithdrawAddListBean;
import com.lanrabex.tradeapp.fund.bean.WithdrawInfoBean;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.NumberUtils;
import com.lanrabex.tradeapp.utils.PermissionUtils;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.lanrabex.tradeapp.view.AddressPullDownBoxView;
import com.lanrabex.tradeapp.view.LimitAmountDialog;
import com.lanrabex.tradeapp.view.RechargeWithdrawPauseDialog;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import java.math.BigDecimal;
import java.util.List;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = WithdrawActivity.class.getSimpleName();

    //返回光标
    private ImageView backIcon;
    //历史记录
    private TextView historyRecordText;
    //选择币种
    private RelativeLayout currencyRow;
    private TextView currencyText;
    //内容
    private LinearLayout contentLayout;
    //可用资金
    private TextView fundText;
    private TextView nameText;
    //限额
    private TextView limitAmountText;
    //提现数量
    private RelativeLayout withdrawRow;
    private TextView allWithdrawText;
    private EditText withdrawInput;
    private TextView withdrawErrorText;
    //手续费
    private TextView serviceChargeText;
    private TextView serviceChargeUnitText;
    //实际到账
    private TextView realityAccountText;
    private TextView realityUnitText;
    //地址簿
    private AddressPullDownBoxView addressBox;
    private EditText addressInput;
    //验证码
    private TextView codeErrorText;
    private EditText codeInput;
    //提现按钮
    private TextView withdrawButton;

    private LimitAmountDialog limitDialog;

    private String currencyName;//币种名称
    private String currencyId;//币种id
    /**
     * Holds balance, decimalNum, withdrawDigits and fee for the current coin; it stays null until
     * the first info request succeeds, and the amount watcher does nothing while it is null.
     */
    private WithdrawInfoBean withdrawInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        initViews();
        bindListeners();
        // Only registers a callback; the code field changes when BaseActivity reports the login
        // state.
        checkGoogleValidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three request codes.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Request 1 carries the chosen coin under the same extras SelectCurrencyActivity puts:
        // name, status, full_name and id.
        if (requestCode == 1 && data != null) {
            currencyName = data.getStringExtra("name");
            if (!TextUtils.isEmpty(currencyName)) {
                currencyName = currencyName.toUpperCase();
            }
            //币种停止充提
            String currencyStatus = data.getStringExtra("status");
            // Any status other than the exact string "true", including a missing one, shows the
            // pause dialog, and dismissing that dialog closes this screen.
            if (!"true".equals(currencyStatus)) {
                RechargeWithdrawPauseDialog dialog = new RechargeWithdrawPauseDialog(this, currencyName, 1);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            } else {
                String currencyFullName = data.getStringExtra("full_name");
                currencyId = data.getStringExtra("id");
                // The address box is given the coin's id, code and full name before the info and
                // address requests run.
                addressBox.setTradeParams(currencyId, currencyName, currencyFullName);
                loadWithdrawInfo();
            }
        } else if (requestCode == 9) {
            // 扫描返回的地址
            String address = data.getStringExtra("address");
            // Request 9 comes from the scan screen, started from the address icon or after camera
            // permission is granted; its "address" extra replaces whatever address was typed.
            addressInput.setText(address);
        } else if (requestCode == 2) {
            // Request 2 results are passed to the address box unread.
            addressBox.onAddressAdded(data);
        }
    }

    public void initViews() {
        backIcon = findViewById(R.id.iv_back);
        historyRecordText = findViewById(R.id.tv_history_record);
        currencyRow = findViewById(R.id.rl_currency);
        currencyText = findViewById(R.id.tv_currency);
        contentLayout = findViewById(R.id.ll_content);
        fundText = findViewById(R.id.tv_fund);
        nameText = findViewById(R.id.tv_name);
        limitAmountText = findViewById(R.id.tv_limit_amount);
        withdrawRow = findViewById(R.id.rl_withdraw);
        allWithdrawText = findViewById(R.id.tv_all_withdraw);
        withdrawInput = findViewById(R.id.et_withdraw);
        withdrawErrorText = findViewById(R.id.tv_withdraw_error);
        serviceChargeText = findViewById(R.id.tv_service_charge);
        serviceChargeUnitText = findViewById(R.id.tv_service_charge_unit);
        realityAccountText = findViewById(R.id.tv_reality_account);
        withdrawButton = findViewById(R.id.tv_withdraw);
        realityUnitText = findViewById(R.id.tv_reality_unit);
        codeErrorText = findViewById(R.id.tv_code_error);
        addressBox = findViewById(R.id.pull_down_box);
        addressInput = findViewById(R.id.tv_address);
        codeInput = findViewById(R.id.et_code);

        // Only the scan icon is wired here; the other click targets are bound in bindListeners.
        findViewById(R.id.iv_address).setOnClickListener(this);
    }

    public void checkGoogleValidate() {
        /**
         * 登录状态集合
         */
        setLoginStateCallback(new BaseActivity.LoginStateCallback() {
            @Override
            public void onLoginStateChecked(CheckLoginResult loginResult) {
                // With both flags true the code field is shown with a neutral frame; with the
                // first true and the second false the field and its error are hidden; with the
                // first false the layout's own visibility stands.
                if (loginResult.fopenGoogleValidate) {
                    if (loginResult.fopenTransferGoogleValidate) {
                        showCodeError(null);
                    } else {
                        hideCodeInput();
                    }
                }
            }
        });
    }

    public void bindListeners() {
        backIcon.setOnClickListener(this);
        historyRecordText.setOnClickListener(this);
        currencyRow.setOnClickListener(this);
        limitAmountText.setOnClickListener(this);
        //提现数量输入框选中变色
        final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    withdrawRow.setBackgroundResource(R.drawable.account_input_frame_blue);
                } else {
                    withdrawRow.setBackgroundResource(R.drawable.account_input_frame);
                }
            }
        };
        withdrawInput.setOnFocusChangeListener(focusChangeListener);
        //验证码
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeInput.setBackgroundResource(R.drawable.account_input_frame_blue);
                } else {
                    codeInput.setBackgroundResource(R.drawable.account_input_frame);
                }
            }
        });
        // Every edit of the amount passes through AmountInputWatcher, which normalises the text
        // and refreshes the fee.
        withdrawInput.addTextChangedListener(new AmountInputWatcher());
        allWithdrawText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        // Picking a saved address copies it into the address field and moves the cursor to its
        // end.
        addressBox.setOnClickListener(new AddressPullDownBoxView.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(String id, String address) {
                addressInput.setText(address);
                if (!TextUtils.isEmpty(address)) {
                    addressInput.setSelection(address.length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!clickLocked) {
            clickLocked = true;
            lockClickFor(v);

            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_history_record:
                    Navigator.getInstance().toHistoryRecord(this, 1);
                    break;
                case R.id.rl_currency:
                    //选择币种列表，type = 2提现
                    Navigator.getInstance().toSelectCurrency(this, 2);
                    break;
                case R.id.tv_limit_amount:
                    if (limitDialog != null) {
                        limitDialog.show();
                    }
                    break;
                case R.id.tv_all_withdraw:
                    //最大提现值，保留n位小数
                    BigDecimal maxWithdraw = NumberUtils.formatScale(new BigDecimal(fundText.getText().toString()), withdrawInfo.withdrawDigits);
                    withdrawInput.setText(maxWithdraw.toPlainString());
                    withdrawInput.setSelection(withdrawInput.getText().length());
                    break;
                case R.id.tv_withdraw:
                    submitWithdraw();
                    break;
                case R.id.iv_address:
                    if (!PermissionUtils.getInstance().hasCameraPermission(this)) {
                        startActivityForResult(new Intent(this, ScanActivity.class), 9);
                    }
            }
        }
    }

    /**
     * 隐藏验证码输入框
     */
    private void hideCodeInput() {
        codeInput.setVisibility(View.GONE);
        codeErrorText.setVisibility(View.GONE);
    }

    /**
     * 显示验证码错误信息
     */
    private void showCodeError(String errorHint) {
        // The code field is always shown; an empty or null hint gives a neutral frame and hides
        // the error text, otherwise the frame turns red and the hint appears below. A null hint is
        // how the login-state callback reveals the field without an error.
        codeInput.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(errorHint)) {
            codeInput.setBackgroundResource(R.drawable.account_input_frame);
        } else {
            codeInput.setBackgroundResource(R.drawable.account_input_frame_red);
        }

        if (!TextUtils.isEmpty(errorHint)) {
            codeErrorText.setVisibility(View.VISIBLE);
            codeErrorText.setText(errorHint);
        } else {
            codeErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * 扫码相应权限流程
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PermissionUtils reads the grant results; on a grant the scanner starts with request 9,
        // the code onActivityResult reads the address from.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.showToast(WithdrawActivity.this, R.string.camera_permission_deniend, 500);
            }

            @Override
            public void onGranted() {
                startActivityForResult(new Intent(WithdrawActivity.this, ScanActivity.class), 9);
            }
        });
    }

    /**
     * 防止多次点击
     */
    private boolean clickLocked;

    private void lockClickFor(View v) {
        // The reset is posted to the clicked view, so it runs on the main thread one second later,
        // and onClick drops any clicks in between.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    /**
     * 加载提现信息
     */
    private void loadWithdrawInfo() {
        // Resets the form for the new coin before the request: unit labels take the coin code, fee
        // and amount are cleared, the error frame goes, and the content stays invisible until the
        // info arrives.
        currencyText.setText(currencyName);
        nameText.setText(currencyName);
        realityUnitText.setText(currencyName);
        serviceChargeText.setText("--");
        // Clearing the amount also passes through the watcher; while a previous coin's info is
        // still set, that pass shows "--" for fee and net.
        withdrawInput.setText("");
        setInputState(0);
        serviceChargeUnitText.setText(currencyName);
        contentLayout.setVisibility(View.INVISIBLE);
        ApiManager.getInstance().getApiService().getWithdrawInformation(currencyId)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver<WithdrawInfoBean>(this) {
                    @Override
                    protected void onSuccess(ResponseData<WithdrawInfoBean> result) throws Exception {
                        contentLayout.setVisibility(View.VISIBLE);
                        withdrawInfo = result.getData();
                        // The balance is scaled to decimalNum digits and kept as text;
                        // submitWithdraw and the all-amount button later parse it back as the
                        // maximum.
                        fundText.setText(NumberUtils.formatScale(new BigDecimal(withdrawInfo.balance), withdrawInfo.decimalNum).toPlainString());
                        // The address book is fetched only after the info succeeds, so both
                        // requests use the same currencyId.
                        loadAddressList();
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean isNetworkError) throws Exception {
                        // The content stays hidden; picking the coin again retries.
                        ToastUtils.showToast(MyApplication.getInstance(), R.string.operate_failed, 500);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 加载地址簿
     */
    private void loadAddressList() {
        ApiManager.getInstance().getApiService().getWithdrawAddrs(currencyId)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver<List<WithdrawAddListBean>>(this) {
                    @Override
                    protected void onSuccess(ResponseData<List<WithdrawAddListBean>> result) throws Exception {
                        List<WithdrawAddListBean> list = result.getData();
                        if (list != null && list.size() > 0) {
                            for (WithdrawAddListBean addressBean : list) {
                                // Each entry with isDefault 1 overwrites the field, so when
                                // several are flagged the last one wins; with none flagged the
                                // field keeps its text.
                                if (addressBean.isDefault == 1) {
                                    addressInput.setText(addressBean.addressWithdraw);
                                }
                            }
                        }
                        // The box receives the list exactly as returned, even when it is null or
                        // empty.
                        addressBox.setData(list);
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean isNetworkError) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 提交提现
     */
    private void submitWithdraw() {
        String verifyCode = codeInput.getText().toString();
        // Checks stop at the first failure: code (only when the field is visible), empty amount,
        // amount above balance, empty address. Every amount and address error uses the amount
        // row's red frame and its error text.
        if (codeInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifyCode)) {
            showCodeError(getString(R.string.code_hint));
            return;
        }
        String withdraw = withdrawInput.getText().toString();
        if (StringUtils.isEmpty(withdraw)) {
            withdrawRow.setBackgroundResource(R.drawable.account_input_frame_red);
            withdrawErrorText.setText(R.string.withdraw_amount_hint);
            withdrawErrorText.setVisibility(View.VISIBLE);
            return;
        }

        BigDecimal maxAmount = new BigDecimal(fundText.getText().toString());
        // The amount is compared as a BigDecimal against the displayed balance, so 1.50 against
        // 1.5 counts as equal and passes.
        if (new BigDecimal(withdraw).compareTo(maxAmount) > 0) {
            withdrawRow.setBackgroundResource(R.drawable.account_input_frame_red);
            withdrawErrorText.setText(R.string.not_sufficient_funds);
            withdrawErrorText.setVisibility(View.VISIBLE);
            return;
        }

        String address = addressInput.getText().toString();
        if (TextUtils.isEmpty(address)) {
            withdrawRow.setBackgroundResource(R.drawable.account_input_frame_red);
            withdrawErrorText.setText(R.string.address_cannot_be_null);
            withdrawErrorText.setVisibility(View.VISIBLE);
            return;
        }

        // Clears any earlier error frame before sending.
        setInputState(0);
        ApiManager.getInstance().getApiService().submitWithdraw(currencyId, address, withdraw, verifyCode)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver(this) {
                    @Override
                    protected void onSuccess(ResponseData result) throws Exception {
                        ToastUtils.showToast(MyApplication.getInstance(), R.string.withdraw_submit_success, 500);
                        finish();
                    }

                    @Override
                    protected void onFailure(ResponseData result) throws Exception {
                        //验证码错误
                        if (result.getStatus() == -39 && codeInput.getVisibility() == View.VISIBLE) {
                            // Status -39 with the code field visible puts the server message under
                            // the code field.
                            showCodeError(result.getMsg());
                        }
                        // The server message is toasted on every failure, in addition to the code
                        // error when that applies.
                        ToastUtils.showToast(MyApplication.getInstance(), result.getMsg(), 500);
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean isNetworkError) throws Exception {
                        ToastUtils.showToast(MyApplication.getInstance(), R.string.withdraw_submit_failed, 500);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 更新实际到账
     */
    private void updateFee() {
        // Fee is the fee rate times the amount and net is the amount minus the fee, each cut down
        // (never rounded up) to withdrawDigits; for example, rate 0.001, amount 100 and 4 digits
        // give fee 0.1000 and net 99.9000.
        if (StringUtils.isEmpty(withdrawInput.getText().toString())) {
            realityAccountText.setText("--");
            serviceChargeText.setText("--");
        } else {
            BigDecimal amount = new BigDecimal(withdrawInput.getText().toString());
            //手续费
            BigDecimal fee = new BigDecimal(withdrawInfo.fee);
            String feeString = fee.multiply(amount).setScale(withdrawInfo.withdrawDigits, BigDecimal.ROUND_DOWN).toPlainString();
            serviceChargeText.setText(feeString);
            //实际到账
            String textAmountString = amount.subtract(new BigDecimal(feeString)).setScale(withdrawInfo.withdrawDigits, BigDecimal.ROUND_DOWN).toPlainString();
            realityAccountText.setText(textAmountString);
        }
    }

    /**
     * 输入错误时背景色改变
     */
    private void setInputState(int errorState) {
        // Only state 0 is handled: it restores the neutral frame and hides the amount error, and
        // other values do nothing.
        switch (errorState) {
            case 0:
                withdrawRow.setBackgroundResource(R.drawable.account_input_frame);
                withdrawErrorText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 提现输入框限制
     */
    public class AmountInputWatcher implements TextWatcher {

        private CharSequence previousText;
        private final int maxDecimalPlaces = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //限制输入的数字
            if (withdrawInfo != null) {
                String text = s.toString();
                int pointIndex = text.indexOf(".");
                // Each pass makes one normalising edit: a leading point gets a 0 (".5" becomes
                // "0.5"), "00" becomes "0", and a leading zero before a digit is removed ("05"
                // becomes "5"), while "0.5" is left alone. Each edit calls afterTextChanged again,
                // and that pass reaches updateFee.
                if (pointIndex == 0) {
                    s.insert(0, "0");
                } else if (text.equals("00")) {
                    s.delete(1, 2);
                } else if (text.startsWith("0") && text.length() > 1 && (pointIndex == -1 || pointIndex > 1)) {
                    s.delete(0, 1);
                } else {
                    // Decimals beyond withdrawDigits are cut one character per pass at the first
                    // excess position; with withdrawDigits 2 and "1.234", pointIndex is 1, there
                    // are 3 decimals, and deleting 4..5 leaves "1.23".
                    if (((text.length() - 1) - pointIndex) > withdrawInfo.withdrawDigits && pointIndex != -1) {
                        s.delete((pointIndex + withdrawInfo.withdrawDigits + 1), (pointIndex + withdrawInfo.withdrawDigits + 2));
                    }
                    updateFee();
                }
            }
        }
    }
}
