/*
 * Recharge screen that shows a deposit address for a chosen currency. Tapping the currency row
 * opens the currency picker with request code 1. The result is upper-cased and checked: a "status"
 * other than "true" shows a pause dialog that closes the screen, and otherwise getWalletAddress is
 * called. A successful load shows the content and creates addressDialog. The QR button and the
 * forwarding of permission results both do nothing until that dialog exists. handleIntent has an
 * empty body, so the launching or new intent sets nothing yet.
 */
package com.lanrabex.tradeapp.fund.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.ClipboardUtils;
import com.lanrabex.tradeapp.utils.PermissionUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.lanrabex.tradeapp.view.RechargeAddressDialog;
import com.lanrabex.tradeapp.view.RechargeWithdrawPauseDialog;
import com.q3600.app.networks.base.bean.ResponseData;
import com.q3600.app.networks.http.observer.RequestObserver;

/**
 * 充币
 */

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    // Log tag
    private static final String TAG = RechargeActivity.class.getSimpleName();

    // 返回图标
    private ImageView ivBack;
    // 历史记录
    private TextView tvHistoryRecord;
    // 选择币种的相对布局View
    private RelativeLayout rlCurrency;
    // 显示币种
    private TextView tvCurrency;
    // 内容容器
    private LinearLayout llContent;
    //（充币展示标题）Recharge ...
    private TextView tvAddressTitle;
    // 充币地址
    private TextView tvAddress;
    // 复制充币地址
    private TextView tvCopyAddress;
    // 显示充币地址二维码
    private TextView tvShowQrCode;

    // 防止快速点击事件的标志
    private boolean clickLocked;
    // 当前币种
    private String currency;
    // 充币地址二维码弹框
    private RechargeAddressDialog addressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initViews();
        // Runs after initViews, so views exist by the time the intent is handled; onNewIntent
        // routes through the same method.
        handleIntent(getIntent());
        initListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public void initViews() {
        ivBack = findViewById(R.id.iv_back);
        tvHistoryRecord = findViewById(R.id.tv_history_record);
        rlCurrency = findViewById(R.id.rl_currency);
        tvCurrency = findViewById(R.id.tv_currency);
        llContent = findViewById(R.id.ll_content);
        tvAddressTitle = findViewById(R.id.tv_address_title);
        tvAddress = findViewById(R.id.tv_address);
        tvCopyAddress = findViewById(R.id.tv_copy_address);
        tvShowQrCode = findViewById(R.id.tv_show_qr_code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are forwarded only after an address has loaded, because the QR dialog supplies
        // the callback; earlier results are dropped.
        if (addressDialog != null) {
            PermissionUtils.getInstance().handlePermissionResult(requestCode, grantResults, addressDialog.getPermissionCallback());
        }
    }

    // 请求选择币种返回结果处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the picker (request code 1) with data are handled; a cancelled pick
        // leaves the screen unchanged.
        if (RESULT_OK == resultCode && requestCode == 1 && data != null) {
            currency = data.getStringExtra("name");
            // For example, "btc" becomes "BTC". A null or empty name is left as it is and is still
            // used below.
            if (!TextUtils.isEmpty(currency)) currency = currency.toUpperCase();

            // Compared as text, so a missing status, or anything other than exactly "true", counts
            // as paused. The second argument 0 is passed to the pause dialog.
            if (!"true".equals(data.getStringExtra("status"))) {
                // 弹框提示维护中（暂停充币）
                RechargeWithdrawPauseDialog dialog = new RechargeWithdrawPauseDialog(this, currency, 0);
                dialog.show();
                // 关闭弹框 跳过当前页面
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing the pause dialog in any way closes this screen, so no address
                        // is shown for a paused currency.
                        finish();
                    }
                });
            } else {
                // 充币地址
                loadAddress();
            }
        }
    }

    public void handleIntent(Intent intent) {
    }

    public void initListeners() {
        ivBack.setOnClickListener(this);
        tvHistoryRecord.setOnClickListener(this);
        rlCurrency.setOnClickListener(this);
        tvCopyAddress.setOnClickListener(this);
        tvShowQrCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 跳过重复点击
        if (clickLocked) return;

        // 标记点击
        clickLocked = true;
        // 暂时禁用点击
        disableClickTemporarily(v);

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_history_record:
                Navigator.getInstance().toHistoryRecord(this, 0);
                break;
            case R.id.rl_currency:
                // 选择币种，结果在 onActivityResult 中处理（requestCode 为 1）
                Navigator.getInstance().toSelectCurrency(this, 1);
                break;
            case R.id.tv_copy_address:
                ClipboardUtils.copyText(this, tvAddress.getText().toString());
                ToastUtils.showToast(this, R.string.copy_success, 500);
                break;
            case R.id.tv_show_qr_code:
                // Ignored until loadAddress has succeeded at least once, since the dialog is
                // created only there.
                if (addressDialog != null) addressDialog.show();
                break;
            default:
                break;
        }
    }

    // 暂时禁用点击事件
    private void disableClickTemporarily(View v) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        };
        v.postDelayed(runnable, 1000);
    }

    // 加载充币地址
    private void loadAddress() {
        // 暂时隐藏
        llContent.setVisibility(View.INVISIBLE);
        // 币种
        tvCurrency.setText(currency);

        ApiManager.getInstance().getApiService().getWalletAddress(currency)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver<String>(this) {
                    @Override
                    protected void onSuccess(ResponseData<String> responseData) throws Exception {
                        llContent.setVisibility(View.VISIBLE);
                        // 显示充币地址
                        tvAddressTitle.setText(String.format(getString(R.string.recharge_address), currency));
                        // 显示
                        tvAddress.setText(responseData.getData());

                        // 充币二维码弹框
                        addressDialog = new RechargeAddressDialog(RechargeActivity.this, "", currency, tvAddress.getText().toString());
                    }

                    @Override
                    protected void onError(Throwable e, boolean isNetworkError) throws Exception {
                        // Errors are only printed; the currency label is already updated, but the
                        // address area stays invisible.
                        e.printStackTrace();
                    }
                });
    }
}
