/*
 * Hands out Rx transformers that run a request's work on the IO scheduler and deliver its results
 * on the main thread. bindToLifecycle also ends the stream when destroyViewSubject fires, and
 * onDestroyView fires it before the superclass tears the view down. That subject is the only
 * state, and every bound stream of the fragment shares it.
 */
package com.lanrabex.tradeapp.main.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.q3600.app.networks.base.bean.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Base class for the app's fragments. Requests composed with bindToLifecycle stop delivering once
 * the fragment's view is destroyed. The hooks initViews / initData / initListeners are never called
 * here: each fragment calls them itself, in its own order.
 */
public abstract class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Signalled in onDestroyView. A publish subject, so requests started after the view is
     * created again are not cut off.
     */
    private final PublishSubject<Boolean> destroyViewSubject = PublishSubject.create();

    /**
     * Subscribes on the IO pool, delivers on the main thread and stops at onDestroyView. T only
     * lets callers write the payload type explicitly.
     */
    public <T> ObservableTransformer<Response, Response> bindToLifecycle() {
        return new ObservableTransformer<Response, Response>() {
            @Override
            public ObservableSource<Response> apply(Observable<Response> observable) {
                // takeUntil comes after observeOn, so the cut-off and any queued results are
                // handled on the main thread; once onDestroyView has run, no further item reaches
                // the subscriber.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeUntil(destroyViewSubject);
            }
        };
    }

    public <T> ObservableTransformer<Response, Response> bindLifecycle() {
        return bindToLifecycle();
    }

    /**
     * Same as BaseActivity.ioToMainTransformer: IO pool, results on the main thread.
     */
    public <T> ObservableTransformer<T, T> getTransformer() {
        // Unlike bindToLifecycle, this has no lifecycle limit: results still arrive after the view
        // is destroyed unless the caller disposes the subscription.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    public void onDestroyView() {
        // Emitted before super.onDestroyView, so bound streams complete while the view still
        // exists.
        destroyViewSubject.onNext(Boolean.TRUE);
        super.onDestroyView();
    }

    public void initViews(View view) {
    }

    public void initData() {
    }

    public void initListeners() {
    }
}
