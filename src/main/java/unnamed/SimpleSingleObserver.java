/*
 * Gives every SingleObserver method an empty body so subclasses override only what they use; an
 * error that reaches onError is dropped unless a subclass overrides it.
 */
package unnamed;

import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class SimpleSingleObserver<T> implements SingleObserver<T> {

    public SimpleSingleObserver() {

    }
    @Override
    public void onSubscribe(@NonNull Disposable disposable) {

    }

    @Override
    public void onSuccess(@NonNull T t) {

    }

    @Override
    public void onError(@NonNull Throwable throwable) {

    }
}
