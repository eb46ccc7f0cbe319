/*
 * Provides RxJava 2 transformers that can be applied with compose to Completable, Flowable, Maybe,
 * Observable and Single streams. AbstractTransformer implements all five transformer interfaces,
 * so one instance fits any of those stream types. Its subclasses here do one of three jobs. One
 * moves the stream from the io scheduler to the main thread. One ties subscriptions to a
 * CompositeDisposable, or ties a Flowable to a destroy signal. One shows a view's loading
 * indicator from subscription until termination. singleSchedulers and observableSchedulers give
 * the same thread switch for just one stream type, through raw-typed helpers.
 */
package hik.business.bbg.publicbiz.util.rxjava;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import hik.business.bbg.hipublic.base.mvp.view.IView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public class Transformers {

    public static <STREAM> SingleTransformer<STREAM, STREAM> singleSchedulers() {
        // Upstream work runs on Schedulers.io() and signals arrive on the Android main thread;
        // this is the same effect as applySchedulers, limited to Single.
        return single -> scheduleSingle(single);
    }

    private static SingleSource scheduleSingle(Single single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <STREAM> ObservableTransformer<STREAM, STREAM> observableSchedulers() {
        // The Observable counterpart of singleSchedulers.
        return observable -> scheduleObservable(observable);
    }

    private static ObservableSource scheduleObservable(Observable observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // 任意类型的流都在 io 线程订阅、主线程观察
    public static <STREAM> AbstractTransformer<STREAM> applySchedulers() {
        // Each call returns a new SchedulerTransformer, which holds no state, so instances can be
        // shared freely.
        return new SchedulerTransformer<>();
    }

    public static <STREAM> AbstractTransformer<STREAM> ioToMain() {
        // Identical to applySchedulers.
        return new SchedulerTransformer<>();
    }

    /**
     * subscribeOn puts the subscription and upstream work on the io scheduler. observeOn then
     * moves every downstream signal, errors and completion included, to the main thread, so
     * observers can touch views.
     */
    private static final class SchedulerTransformer<STREAM> extends AbstractTransformer<STREAM> {
        @Override
        public CompletableSource apply(Completable completable) {
            return completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher<STREAM> apply(Flowable<STREAM> flowable) {
            return flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public MaybeSource<STREAM> apply(Maybe<STREAM> maybe) {
            return maybe.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public ObservableSource<STREAM> apply(Observable<STREAM> observable) {
            return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource<STREAM> apply(Single<STREAM> single) {
            return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Adds the Disposable of every Completable, Maybe, Observable and Single it is composed onto
     * to one container, so a single dispose() call cancels them all. A Flowable is ended through
     * destroySignal instead.
     */
    public static class LifecycleTransformer<STREAM> extends AbstractTransformer<STREAM> {
        /**
         * When the container is supplied by the caller, dispose() also disposes anything else the
         * caller put into it.
         */
        private final CompositeDisposable disposables;
        /**
         * Created only when the first Flowable is composed; while it stays null, dispose() skips
         * emitting the event.
         */
        private PublishSubject<Lifecycle.Event> destroySignal;
        private final Object lock = new Object();// 用于 destroySignal 的延迟创建

        public LifecycleTransformer(CompositeDisposable disposables) {
            this.disposables = disposables;
        }

        public LifecycleTransformer() {
            this.disposables = new CompositeDisposable();
        }

        /**
         * After CompositeDisposable.dispose, any Disposable added later is disposed at once, so
         * streams composed afterwards are cancelled on subscribe. A Flowable composed after this
         * call does not see the event, because PublishSubject does not replay past items.
         */
        public void dispose() {
            disposables.dispose();
            if (destroySignal != null) {
                destroySignal.onNext(Lifecycle.Event.ON_DESTROY);
            }
        }

        /**
         * Lets a Disposable obtained outside apply, such as one returned by subscribe, be
         * cancelled by dispose() as well.
         */
        public void track(Disposable disposable) {
            disposables.add(disposable);
        }

        @Override
        public CompletableSource apply(Completable completable) {
            // doOnSubscribe adds the upstream Disposable as soon as the stream is subscribed,
            // before any item arrives.
            return completable.doOnSubscribe(disposables::add);
        }

        // Flowable 订阅得到的是 Subscription，无法加入 CompositeDisposable，改为收到 ON_DESTROY 时终止
        @Override
        public Publisher<STREAM> apply(Flowable<STREAM> flowable) {
            if (destroySignal == null) {
                synchronized (lock) {
                    // Checked again under the lock, so two threads composing Flowables at the same
                    // time end up sharing one subject instead of each creating its own.
                    if (destroySignal == null) {
                        destroySignal = PublishSubject.create();
                    }
                }
            }
            // takeUntil completes the Flowable and cancels its upstream on the first event that
            // passes the filter; the filter keeps only ON_DESTROY, which is the only event
            // dispose() emits.
            return flowable.takeUntil(destroySignal.filter(LifecycleTransformer::isDestroyEvent).toFlowable(BackpressureStrategy.MISSING));
        }

        private static boolean isDestroyEvent(Lifecycle.Event event) throws Exception {
           return event == Lifecycle.Event.ON_DESTROY;
        }

        @Override
        public MaybeSource<STREAM> apply(Maybe<STREAM> maybe) {
            return maybe.doOnSubscribe(disposables::add);
        }

        @Override
        public ObservableSource<STREAM> apply(Observable<STREAM> observable) {
            return observable.doOnSubscribe(disposables::add);
        }

        @Override
        public SingleSource<STREAM> apply(Single<STREAM> single) {
            return single.doOnSubscribe(disposables::add);
        }
    }

    /**
     * Calls showLoading on the provided view when a stream is subscribed and cancelLoading in
     * doFinally. doFinally runs once on completion, on error or on disposal.
     */
    public static class LoadingTransformer<STREAM> extends AbstractTransformer<STREAM> {
        private final String message;
        /**
         * Queried on every show and hide instead of caching an IView, so each call uses whatever
         * view the provider returns at that moment.
         */
        private final ViewProvider viewProvider;

        public LoadingTransformer(@Nullable String message, @NonNull ViewProvider viewProvider) {
            this.message = message;
            this.viewProvider = viewProvider;
        }

        private IView getView() {
            return viewProvider.provide();
        }

        @Override
        public SingleSource<STREAM> apply(Single<STREAM> single) {
           // doOnSubscribe runs on the thread that performs the subscription, so where this
           // compose sits relative to subscribeOn decides which thread calls showLoading.
           return single.doOnSubscribe(this::showLoadingSingle).doFinally(this::hideLoadingSingle);
        }

        /**
         * Matches the Consumer of Disposable that doOnSubscribe expects; message may be null, as
         * the constructor allows.
         */
        private void showLoadingSingle(Disposable disposable) throws Exception {
            getView().showLoading(message);
        }

        private void hideLoadingSingle() throws Exception {
            getView().cancelLoading();
        }


        @Override
        public ObservableSource<STREAM> apply(Observable<STREAM> observable) {
            return observable.doOnSubscribe(this::showLoadingObservable).doFinally(this::hideLoadingObservable);
        }

        private void showLoadingObservable(Disposable disposable) throws Exception {
            getView().showLoading(message);
        }

        private void hideLoadingObservable() throws Exception {
            getView().cancelLoading();
        }

        @Override
        public MaybeSource<STREAM> apply(Maybe<STREAM> maybe) {
            return maybe.doOnSubscribe(this::showLoadingMaybe).doFinally(this::hideLoadingMaybe);
        }

        private void showLoadingMaybe(Disposable disposable) throws Exception {
            getView().showLoading(message);
        }

        private void hideLoadingMaybe() throws Exception {
            getView().cancelLoading();
        }

        @Override
        public Publisher<STREAM> apply(Flowable<STREAM> flowable) {
            return flowable.doOnSubscribe(this::showLoadingFlowable).doFinally(this::hideLoadingFlowable);
        }

        /**
         * Flowable's doOnSubscribe hands over a Subscription rather than a Disposable, hence this
         * separate parameter type.
         */
        private void showLoadingFlowable(Subscription subscription) throws Exception {
            getView().showLoading(message);
        }

        private void hideLoadingFlowable() throws Exception {
            getView().cancelLoading();
        }

        @Override
        public CompletableSource apply(Completable completable) {
            return completable.doOnSubscribe(this::showLoadingCompletable).doFinally(this::hideLoadingCompletable);
        }

        private void showLoadingCompletable(Disposable disposable) throws Exception {
            getView().showLoading(message);
        }

        private void hideLoadingCompletable() throws Exception {
            getView().cancelLoading();
        }
    }

    // 同时实现五种 Transformer，可 compose 到任意类型的流上
    public abstract static class AbstractTransformer<STREAM> implements CompletableTransformer
            , FlowableTransformer<STREAM, STREAM>
            , MaybeTransformer<STREAM, STREAM>
            , ObservableTransformer<STREAM, STREAM>
            , SingleTransformer<STREAM, STREAM> {

    }

    /**
     * Must return a non-null IView on each call, because LoadingTransformer calls methods on the
     * result without checking it.
     */
    public interface ViewProvider {
        @NonNull
        IView provide();
    }

}
