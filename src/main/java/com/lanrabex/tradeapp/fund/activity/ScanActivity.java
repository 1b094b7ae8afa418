/*
 * QR scanner screen that hosts the CaptureFragment declared in its layout. The fragment's analyze
 * callback sends the decoded text back to the caller under "address" with RESULT_OK and closes the
 * screen. AddAddressActivity reads that key with request code 9. A failed decode only shows a
 * toast and keeps scanning. The back icon finishes without a result, and taps on it are locked for
 * one second after each accepted click.
 */
package com.lanrabex.tradeapp.fund.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 二维码扫描
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {
  // Log tag
  private static final String TAG = ScanActivity.class.getSimpleName();

  // 返回图标
  private ImageView ivBack;

  // 防止快速点击事件的标志
  private boolean clickLocked;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan);
    initViews();
    initData();
    initListeners();
  }

  public void initViews() {
    ivBack = findViewById(R.id.iv_back);
    // 扫描Fragment，见layout
    CaptureFragment fragment = (CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.captureFrag);
    // 解读扫描结果的回调
    fragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
      @Override
      public void onAnalyzeSuccess(Bitmap bitmap, String text) {
        // 设置数据
        Intent intent = new Intent();
        // The key must match what AddAddressActivity reads in onActivityResult, or the scanned
        // address is lost.
        intent.putExtra("address", text);
        setResult(RESULT_OK, intent);
        finish();
      }

      @Override
      public void onAnalyzeFailed() {
        // 二维码解析失败
        ToastUtils.showToast(ScanActivity.this, R.string.parse_failed, 500);
      }
    });
  }

  public void initData() {

  }

  public void initListeners() {
    ivBack.setOnClickListener(this);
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
}
