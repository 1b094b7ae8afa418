/*
 * Full-screen splash that loads the test-config flag and host choice and opens the main screen
 * after 2000 ms. When the app language is not Chinese, it also tells the server to use English.
 * That request runs on an IO thread and its result is ignored, so navigation never waits for it.
 * Clicks are debounced with a one-second lock.
 */
package com.lanrabex.tradeapp.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.config.AppConfig;
import com.lanrabex.tradeapp.language.locale.LanguageSelector;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = SplashActivity.class.getSimpleName();

    private GifImageView gifView;

    private boolean clickLocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        try {
            // Window flags are set before setContentView; any failure is printed and the splash
            // still loads.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_splash);
        initViews();
        initData();
        initExtras();
    }

    public void initViews() {
        gifView = findViewById(R.id.gif_image_view);
    }

    public void initData() {
        // Read from preferences, default false, before selectHosts is called.
        AppConfig.testConfig = PreferenceHelper.getInstance().getBoolean("test_config", false);
        AppConfig.selectHosts();

        // The main screen opens after a fixed 2000 ms, whether or not the request below has
        // finished, unless this splash is gone by then.
        gifView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back or a rotation within the delay ended this splash: it opens nothing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Navigator.getInstance().toMain(SplashActivity.this, 0, 0, 2, 1, "");
                finish();
            }
        }, 2000);

        // getCurrentLanguageCode returns only zh or en, so this request is sent only when the app
        // language is English.
        if (!LanguageSelector.getCurrentLanguageCode().equalsIgnoreCase("zh") && !LanguageSelector.getCurrentLanguageCode().equalsIgnoreCase("zh_tw")) {
            ApiManager.getInstance().getApiService().updateLanguage("en_US")
                    .compose(new ObservableTransformer<ResponseData, ResponseData>() {
                        @Override
                        public ObservableSource<ResponseData> apply(Observable<ResponseData> upstream) {
                            // The request runs on an IO thread and its callbacks arrive on the
                            // main thread.
                            return upstream
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        }
                    })
                    .subscribe(new RequestObserver() {
                        // Success and failure are both ignored.
                        @Override
                        protected void onSuccess(ResponseData responseData) throws Exception {

                        }

                        @Override
                        protected void onError(Throwable e, boolean isNetWorkError) throws Exception {

                        }
                    });
        }
    }

    public void initExtras() {

    }

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of an accepted click are dropped.
        if (clickLocked) {
            return;
        }
        clickLocked = true;
        unlockClickAfterDelay(v);

        switch (v.getId()) {

        }
    }

    /**
     * 延迟后解锁
     */
    private void unlockClickAfterDelay(View v) {
        // Posted on the clicked view, so the unlock runs on the main thread like the click itself.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }
}
