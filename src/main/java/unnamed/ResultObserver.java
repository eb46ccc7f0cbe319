/*
 * Acts as both source and consumer. As ObservableOnSubscribe it lets Observable.create call
 * handleEmitter; as Observer it routes results to onSuccess or onFailure. onNext reads getCode by
 * reflection and succeeds only when it returns "0"; otherwise it reports getMsg. Errors become
 * short messages through ErrorMessageResolver.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 结果观察者
 */
public abstract class ResultObserver<T> implements ObservableOnSubscribe, Observer<T> {
// 实现ObservableOnSubscribe接口中的subscribe函数
    @Override
    public void subscribe(ObservableEmitter emitter) {
        // The default handleEmitter emits nothing and never completes, so a self-sourcing subclass
        // must override it.
        handleEmitter(emitter);
    }

    // 实现Observer接口中的onNext函数
    @Override
    public void onNext(T t) {
        // 使用ResultCodeChecker类的isSuccess函数判断t是否成功
        if (ResultCodeChecker.isSuccess(t, "getCode")) {
            // 成功，调用onSuccess函数
            onSuccess(t);
        } else {
            // 失败，调用onFailure函数，传入t的msg属性
            onFailure(ReflectionUtils.invokeStringGetter(t, "getMsg"));
        }
    }

    @Override
    public void onError(Throwable e) {
        String errorMessage = ErrorMessageResolver.getErrorMessage(e);
        onFailure(errorMessage);
    }

    @Override
    public void onComplete() {
        // 空方法，待子类实现
    }

    /**
     * The Disposable is dropped here, so a subclass that needs to cancel must override this method
     * and keep it.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        // 空方法，待子类实现
    }

    protected void handleEmitter(ObservableEmitter emitter) {
        // 空方法，待子类实现
    }

    /**
     * 成功时的回调
     */
    public abstract void onSuccess(T t);

    /**
     * 失败时的回调
     */
    public abstract void onFailure(String message);
}
