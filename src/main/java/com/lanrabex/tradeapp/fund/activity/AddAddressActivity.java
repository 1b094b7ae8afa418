/*
 * Screen that adds a withdrawal address for one coin, taking the coin's id, name and full name
 * from the launching intent. The user types a remark and an address, or fills the address by
 * scanning a QR code in ScanActivity under request code 9. If the camera check does not open the
 * scanner directly, the permission result callback opens it. On submit, both fields must be
 * non-empty; the activity then calls saveWithdrawAddress and, on success, returns the remark and
 * address to its caller with RESULT_OK.
 */
package com.lanrabex.tradeapp.fund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.PermissionUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.q3600.app.networks.base.bean.ResponseData;
import com.q3600.app.networks.http.observer.RequestObserver;

/**
 * 添加提币地址
 */

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    // Log tag
    private static final String TAG = AddAddressActivity.class.getSimpleName();

    // 返回图标
    private ImageView ivBack;
    // 币种名称
    private TextView tvName;
    // 币种全称
    private TextView tvText;
    // 备注名称
    private EditText etRemarkName;
    // 提币地址
    private EditText etAddress;
    // 提交用户输入的地址
    private TextView tvConfirm;

    // 防止快速点击事件的标志
    private boolean clickLocked;
    // 币种id
    private String addressId;
    // 添加提币地址返回的结果
    private Intent resultIntent;

    /**
     * Views are bound in initViews, so it must run before initData and initListeners, which
     * both use them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        ivBack = findViewById(R.id.iv_back);
        tvName = findViewById(R.id.tv_name);
        tvText = findViewById(R.id.tv_text);
        etRemarkName = findViewById(R.id.et_remark_name);
        etAddress = findViewById(R.id.et_address);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    public void initData() {
        Intent intent = getIntent();
        // Passed unchanged as the first argument of saveWithdrawAddress, so a missing "id" extra
        // reaches the server as null.
        addressId = intent.getStringExtra("id");
        tvName.setText(intent.getStringExtra("name"));
        tvText.setText(intent.getStringExtra("fullName"));
    }

    public void initListeners() {
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // 点击二维码扫描图标事件
        findViewById(R.id.iv_address).setOnClickListener(this);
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
            case R.id.iv_address:
                // The scanner is started here only when this check returns false. In the other
                // case, onRequestPermissionsResult starts it through onGranted.
                if (!PermissionUtils.getInstance().checkCameraPermission(this)) {
                    Intent intent = new Intent(this, ScanActivity.class);
                    // Request code 9 must match the check in onActivityResult, or the scanned
                    // address is never copied into etAddress.
                    startActivityForResult(intent, 9);
                }
                break;
            case R.id.tv_confirm:
                submitAddress();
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
        // The unlock runs on the view's message queue, so the lock is cleared about one second
        // later on the main thread.
        v.postDelayed(runnable, 1000);
    }

    // 二维码扫描结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode && requestCode == 9) {
            // ScanActivity returns the decoded QR text under the "address" key, and it replaces
            // whatever the user had typed.
            etAddress.setText(data.getStringExtra("address"));
        }
    }

    // 相机权限结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PermissionUtils maps the request code and grant results to either onDenied or onGranted.
        // Granting opens the same scanner, with the same request code, as a tap on the QR icon.
        PermissionUtils.getInstance().handlePermissionResult(requestCode, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.showToast(AddAddressActivity.this, R.string.camera_permission_deniend, 500);
            }

            @Override
            public void onGranted() {
                Intent intent = new Intent(AddAddressActivity.this, ScanActivity.class);
                startActivityForResult(intent, 9);
            }
        });
    }

    // 提交用户自己输入的提币地址数据
    private void submitAddress() {
        String remarkName = etRemarkName.getText().toString();
        String address = etAddress.getText().toString();

        // The remark is checked before the address, so when both are empty only the remark prompt
        // is shown.
        if (TextUtils.isEmpty(remarkName)) {
            ToastUtils.showToast(this, R.string.input_remark_name, 500);
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(this, R.string.input_address, 500);
        } else {
            // The result intent is built before the request and kept in a field, because onSuccess
            // returns it after the asynchronous call finishes.
            resultIntent = new Intent();
            resultIntent.putExtra("remark", remarkName);
            resultIntent.putExtra("address", address);

            // 调用接口完成添加提币地址的操作
            ApiManager.getInstance().getApiService().saveWithdrawAddress(addressId, remarkName, address)
                    .compose(ioToMainTransformer())
                    .subscribe(new RequestObserver(this) {
                        @Override
                        protected void onSuccess(ResponseData responseData) throws Exception {
                            // The application context is used, so the toast does not depend on
                            // this activity, which finishes two lines later.
                            ToastUtils.showToast(MyApplication.getInstance(), R.string.add_address_success, 500);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }

                        @Override
                        protected void onFailure(ResponseData responseData) throws Exception {
                            ToastUtils.showToast(MyApplication.getInstance(), R.string.add_address_failed, 500);
                        }

                        @Override
                        protected void onError(Throwable e, boolean isNetworkError) throws Exception {
                            // A network or other error shows the same message as a failure
                            // reported by the server. The activity stays open so the user can
                            // retry.
                            ToastUtils.showToast(MyApplication.getInstance(), R.string.add_address_failed, 500);

                            e.printStackTrace();
                        }
                    });
        }
    }
}
