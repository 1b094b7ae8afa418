/*
 * Lazily created singleton that places buy and sell orders. Each call adds the current session
 * token, runs the request on the io scheduler, handles the result on the main thread, shows a
 * toast for the outcome and passes the new balance to an optional OrderCallback. Buy reports
 * userExcess from the response and sell reports coinExcess.
 */
package com.lanrabex.tradeapp.trade.service;

import android.content.Context;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.trade.bean.BuySaleTrade;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

public class TradeService {

    private static final String logTag = TradeService.class.getSimpleName();

    private static TradeService instance;


    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock on
     * ApiManager.class, stops two threads that both saw null from each creating one.
     */
    public static TradeService getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new TradeService();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private TradeService() {
    }

    /**
     * Returns a new transformer on each call so it can take any element type T; subscribeOn moves
     * the network call off the main thread, and observeOn brings results back to it so toasts and
     * callbacks can touch the UI.
     */
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * All order values are passed to the API as strings, unchanged; callback may be null, and then
     * only the toast is shown.
     */
    public void buy(final Context context, String limited, String symbol,
                    String number, String price, String tradePassword, final OrderCallback callback) {
        ApiManager.getInstance().getApiService()
                .buy(limited, symbol, number, price, tradePassword, UserSession.getInstance().getToken())
                .compose(applySchedulers())
                .subscribe(new RequestObserver<BuySaleTrade>(context) {
                    @Override
                    protected void onResult(ResponseData<BuySaleTrade> data) throws Exception {
                        if(data.isSuccess()) {
                            ToastUtils.show(context, R.string.operate_success, 500);

                            if(callback != null) {
                                // Reads userExcess from the success payload, so data must be
                                // present when isSuccess is true.
                                callback.onExcessUpdated(data.getData().userExcess);
                            }
                        } else {
                            // A response that is not a success gets the generic failure toast,
                            // while onFailure shows the server's message.
                            ToastUtils.show(context, R.string.operate_failed, 500);
                        }
                    }

                    @Override
                    protected void onFailure(ResponseData<BuySaleTrade> data) throws Exception {
                        ToastUtils.show(context, data.getMsg(), 500);
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean isNetWorkError) throws Exception {
                        // Errors are only logged, and the callback is not invoked.
                        LogUtils.log(logTag, logTag, throwable.getMessage());
                    }
                });
    }

    /**
     * Same flow as buy, apart from calling the sell endpoint and reporting a different balance
     * field.
     */
    public void sell(final Context context, String limited, String symbol,
                     String number, String price, String tradePassword, final OrderCallback callback) {
        ApiManager.getInstance().getApiService()
                .sell(limited, symbol, number, price, tradePassword, UserSession.getInstance().getToken())
                .compose(applySchedulers())
                .subscribe(new RequestObserver<BuySaleTrade>(context) {
                    @Override
                    protected void onResult(ResponseData<BuySaleTrade> data) throws Exception {
                        if(data.isSuccess()) {
                            ToastUtils.show(context, R.string.operate_success, 500);

                            if(callback != null) {
                                // A sale reports coinExcess rather than userExcess.
                                callback.onExcessUpdated(data.getData().coinExcess);
                            }
                        } else {
                            ToastUtils.show(context, R.string.operate_failed, 500);
                        }
                    }

                    @Override
                    protected void onFailure(ResponseData<BuySaleTrade> data) throws Exception {
                        // Shows the server's message as the toast text.
                        ToastUtils.show(context, data.getMsg(), 500);
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean isNetWorkError) throws Exception {
                        LogUtils.log(logTag, logTag, throwable.getMessage());
                    }
                });
    }

    /**
     * 下单回调，下单之后调用
     */
    public interface OrderCallback {
        /**
         * 账户剩余资金更新之后回调
         * @param amount 账户剩余资金
         */
        public void onExcessUpdated(BigDecimal amount);
    }

}
