/*
 * Presenter that ties Rx subscriptions to its own lifetime. Disposables go into one
 * CompositeDisposable, which is wrapped by a shared LifecycleTransformer. removeCalls disposes
 * that transformer before the base class cleans up.
 */
package hik.business.bbg.publicbiz.mvp;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 描述 函数调用自动生命周期的Presenter
 */
public class RxPresenter<V extends IView> extends MvpBasePresenter<V> {

    protected final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final Transformers.LifecycleTransformer<?> mTransformer = new Transformers.LifecycleTransformer<>(mCompositeDisposable);

    @Keep
    public RxPresenter(Context context) {
        super(context);
    }

    @Override
    public void removeCalls() {
        // Tracked subscriptions are disposed first, then the base cleanup runs.
        mTransformer.dispose();
        super.removeCalls();
    }

    protected void add(@NonNull Disposable disposable) {
        mTransformer.track(disposable);
    }

    protected Consumer<Disposable> addOnSubscribe() {
        // Adds the subscription straight to the composite when it subscribes, without going
        // through the transformer's track.
        return mCompositeDisposable::add;
    }

    protected <T> Transformers.AbstractTransformer<T> autoCancel() {
        // The same transformer instance is returned for every T through an unchecked cast.
        return (Transformers.AbstractTransformer<T>) mTransformer;
    }

    protected <T> Transformers.AbstractTransformer<T> loading(@Nullable String key) {
        // A new LoadingTransformer is built on each call. The view is taken through this::getView
        // rather than captured once.
        return new Transformers.LoadingTransformer<>(key, this::getView);
    }
}
