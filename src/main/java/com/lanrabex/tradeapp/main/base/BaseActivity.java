/*
 * Common parent activity that shows every screen in the saved locale, rebuilds the screen when a
 * language-refresh event arrives on EventBus, and re-checks the stored login token whenever the
 * screen starts. attachBaseContext wraps the context before any resources load, and onCreate and
 * onDestroy bracket the EventBus registration. onStart fires the token check, and a successful
 * result goes to an optional callback. Subclasses must call through to these super methods for any
 * of this to happen.
 */
package com.lanrabex.tradeapp.main.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.lanrabex.tradeapp.account.bean.CheckLoginRequest;
import com.lanrabex.tradeapp.account.bean.CheckLoginResult;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.language.locale.LocaleContextWrapper;
import com.lanrabex.tradeapp.language.locale.LocaleManager;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.q3600.app.networks.common.util.RequestBodyFactory;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Subscribes upstream on the IO scheduler and delivers results on the Android main thread, so
     * observers such as the one in checkLoginState can touch views and callbacks directly.
     */
    public <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate, makes every resource lookup in the activity use the
        // saved locale. recreate() passes through this method again, so it picks up a newly saved
        // language.
        super.attachBaseContext(LocaleContextWrapper.wrapContext(newBase, LocaleManager.getSavedLocale()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. The onEvent subscriber below gives every
        // subclass a subscribing method, which EventBus requires when register is called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 检查登录状态
        checkLoginState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // Receives every String posted on the default bus; only the language-refresh value
        // triggers anything, and all others fall through.
        switch (message) {
            case "event_refresh_language":
                // 重建页面以刷新语言
                recreate();
                break;
        }
    }

    /**
     * Runs on every onStart, so returning to any screen sends the stored token again. Nothing is
     * sent without a logged-in session.
     */
    private void checkLoginState() {
        if (UserSession.getInstance().isLoggedIn()) {
            CheckLoginRequest request = new CheckLoginRequest();
            request.token = UserSession.getInstance().getToken();
            ApiManager.getInstance().getApiService().checkLogin(RequestBodyFactory.create(request))
                    .compose(this.ioToMainTransformer())
                    .subscribe(new RequestObserver<CheckLoginResult>(this) {
                        @Override
                        protected void onResponse(ResponseData<CheckLoginResult> response) throws Exception {
                            // 处理登录验证结果
                            if (response.isSuccess()) {
                                LogUtils.log(TAG, TAG, "登录状态：true");
                                // The callback field is read when the response arrives, so a
                                // callback set after the request started is still used. When no
                                // callback is set, success is only logged.
                                if (loginStateCallback != null) {
                                    loginStateCallback.onLoginStateChecked(response.getData());
                                }
                            } else {
                                // 登录验证失败
                                PreferenceHelper.getInstance().put("is_login", false);
                                LogUtils.log(TAG, TAG, "登录状态：false");
                            }
                        }

                        @Override
                        protected void onError(Throwable t, boolean shouldIntercept) throws Exception {
                            // Network or parsing failures are only logged; unlike a failed check,
                            // they leave the stored is_login preference untouched.
                            LogUtils.log(TAG, TAG, t.getMessage());
                        }
                    });
        }
    }

    private LoginStateCallback loginStateCallback;

    public void setLoginStateCallback(LoginStateCallback callback) {
        this.loginStateCallback = callback;
    }

    public interface LoginStateCallback {
        void onLoginStateChecked(CheckLoginResult result);
    }
}
