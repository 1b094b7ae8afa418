/*
 * Adds the market pair to, or removes it from, the signed-in user's followed list and reports
 * success through a callback. A single instance is created lazily. setFollow sends a logged-out
 * user to the login screen without making a request. Otherwise it builds a FollowRequest and posts
 * it to createOptional or deleteOptional, running the call on the io scheduler and delivering
 * results on the main thread. The callback runs only when the response reports success; every
 * other outcome only shows a toast or writes a log.
 */
package com.lanrabex.tradeapp.market.follow;

import android.content.Context;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.market.bean.FollowRequest;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.common.util.RequestBodyFactory;
import com.q3600.app.networks.base.bean.ResponseData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FollowManager {
    private static final String TAG = FollowManager.class.getSimpleName();
    private static FollowManager instance = null;

    private FollowManager() {
    }

    /**
     * Double-checked creation: the first caller to find no instance takes the lock on
     * ApiManager.class and creates it, and later callers get the same object.
     */
    public static FollowManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new FollowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribes on the io scheduler and observes on the Android main thread, so the observers
     * below can show toasts and the callback can update views.
     */
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Receives no arguments, so the caller keeps its own record of the new state; DetailActivity
     * flips its following flag here.
     */
    public interface FollowCallback {
        void onFollowChanged();
    }

    /**
     * A follow value of true sends the request to createOptional and false sends it to
     * deleteOptional, with the same body for both. The body holds coinTypeId as coinType and
     * marketId wrapped in a FvirtualCoinType.
     */
    public void setFollow(final Context context, boolean follow, int coinTypeId,
                          int marketId, final FollowCallback callback) {
        if (!UserSession.getInstance().isLoggedIn()) {
            Navigator.getInstance().toLogin(context);
        } else {
            FollowRequest followRequest = new FollowRequest();
            followRequest.coinType = coinTypeId;
            followRequest.fvirtualcointype = new FollowRequest.FvirtualCoinType(marketId);
            if (follow) {
                ApiManager.getInstance().getApiService().createOptional(RequestBodyFactory.create(followRequest))
                        .compose(applySchedulers())
                        .subscribe(new RequestObserver(context) {
                            @Override
                            protected void onSuccess(ResponseData data) throws Exception {
                                // Even a delivered response may report failure; only a successful
                                // one shows the success toast and runs the callback, and a null
                                // callback is skipped.
                                if (data.isSuccess()) {
                                    ToastUtils.show(context, R.string.operate_success, 500);
                                    if (callback != null) {
                                        callback.onFollowChanged();
                                    }
                                } else {
                                    ToastUtils.show(context, R.string.operate_failed, 500);
                                }
                            }

                            @Override
                            protected void onFailure(ResponseData data) throws Exception {
                                // Shows the server's own message without running the callback.
                                ToastUtils.showText(context, data.getMsg(), 500);
                            }

                            @Override
                            protected void onError(Throwable e, boolean cancel) throws Exception {
                                // Errors are only logged, with no toast and no callback.
                                LogUtils.log(TAG, TAG, e.getMessage());
                            }
                        });

            } else {
                ApiManager.getInstance().getApiService().deleteOptional(RequestBodyFactory.create(followRequest))
                        .compose(applySchedulers())
                        .subscribe(new RequestObserver(context) {
                            @Override
                            protected void onSuccess(ResponseData data) throws Exception {
                                // Same handling as the follow branch: the callback runs only when
                                // the response reports success.
                                if (data.isSuccess()) {
                                    ToastUtils.show(context, R.string.operate_success, 500);
                                    if (callback != null) {
                                        callback.onFollowChanged();
                                    }
                                } else {
                                    ToastUtils.show(context, R.string.operate_failed, 500);
                                }
                            }

                            @Override
                            protected void onFailure(ResponseData data) throws Exception {
                                // The server message is shown and the follow state in the caller
                                // stays as it was.
                                ToastUtils.showText(context, data.getMsg(), 500);
                            }

                            @Override
                            protected void onError(Throwable e, boolean cancel) throws Exception {
                                LogUtils.log(TAG, TAG, e.getMessage());
                            }
                        });

            }
        }
    }
}
