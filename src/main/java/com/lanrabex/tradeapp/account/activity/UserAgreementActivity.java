/*
 * Shows the terms-of-use page in a WebView picked by the current app language and closes when the
 * close button is tapped. initViews binds the button and the WebView, initData configures the
 * WebView and starts the load, and bindListeners wires the close click through a one-second click
 * lock. onDestroy blanks, detaches and destroys the WebView before the activity itself is torn
 * down.
 */
package com.lanrabex.tradeapp.account.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.language.locale.LanguageSelector;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.q3600.app.networks.base.config.NetworkConfig;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    // ***** Log Tag *****
    private static final String TAG = UserAgreementActivity.class.getSimpleName();

    /**
     * 返回按钮
     */
    private ImageView closeButton;
    /**
     * 协议文本视图
     */
    private WebView webView;

    /**
     * 防止重复点击标记位
     */
    private boolean clickLocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Teardown order is: blank the content, drop the history, detach the view from its parent,
        // then destroy it and null the field. After that, neither the layout nor this activity
        // holds the WebView, and a repeated call skips the block. The cast assumes the parent is a
        // ViewGroup, which holds while the view sits in the inflated layout.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public void initViews() {
        closeButton = findViewById(R.id.iv_close);
        webView     = findViewById(R.id.webview);
    }

    public void initData() {
        // webView must already be bound by initViews, or this dereference fails.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                         // 开启JavaScript交互
        webSettings.setUseWideViewPort(true);                           // 将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true);                      // 缩放至屏幕的大小
        webSettings.setSupportZoom(true);                               // 支持缩放，默认为true。
        webSettings.setBuiltInZoomControls(true);                       // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);                      // 隐藏原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  // 优先使用缓存
        webSettings.setAllowFileAccess(true);                           // 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);     // 支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);                  // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");                // 设置编码格式
        // A language code equal to "zh" in any case, such as "ZH", gets the Chinese page; every
        // other code gets the default page. Both paths are relative to the shared base URL.
        if (LanguageSelector.getCurrentLanguageCode().equalsIgnoreCase("zh")) {
            webView.loadUrl(NetworkConfig.BASE_URL + "static/termsOfUse_ZH.html");
        } else {
            webView.loadUrl(NetworkConfig.BASE_URL + "static/termsOfUse.html");
        }
    }

    public void bindListeners() {
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered; the lock still drops a second tap within 1000 ms.
        if (!clickLocked) {
            clickLocked = true;
            lockClicks(v);
            switch (v.getId()) {
                case R.id.iv_close:
                    finish();
                    break;
                default: break;
            }
        }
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
