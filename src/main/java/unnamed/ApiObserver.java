/*
 * Adapts an RxJava Single of ApiResponse2 into the Callback pair onSuccess(Disposable, T) and
 * onFail(Disposable, BBGException). onSubscribe has to run first, which RxJava guarantees, because
 * it stores the Disposable that every later callback passes on. It also adds that Disposable to
 * the optional CompositeDisposable, so the owner can cancel the call. Business failures and
 * transport errors both become BBGException, and their code goes to TokenStore.handleErrorCode
 * before onFail runs.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;

import hik.business.bbg.publicbiz.R;
import hik.business.bbg.publicbiz.address.TokenStore;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.Callback;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

@Deprecated
public abstract class ApiObserver<T> implements Callback<T>, SingleObserver<ApiResponse2<T>> {
    private Disposable mDisposable;
    private CompositeDisposable mCompositeDisposable;

    public ApiObserver() {
    }

    public ApiObserver(@NonNull CompositeDisposable compositeDisposable) {
        mCompositeDisposable = compositeDisposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(d);
        }
    }

    @Override
    public void onSuccess(ApiResponse2<T> response) {
        // unwrapData returns the data, which may be null, only when the envelope reports success.
        // Otherwise it throws with the parsed response code, and that exception follows the same
        // failure path as onError.
        try {
            onSuccess(mDisposable,ApiResults.unwrapData(response));
        } catch (BBGException e) {
            TokenStore.handleErrorCode(e.getLongCode());
            onFail(mDisposable,e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        BBGException exception = ApiResults.toBbgException(throwable);
        TokenStore.handleErrorCode(exception.getLongCode());
        onFail(mDisposable,exception);
    }

    @Deprecated
    public static abstract class NonNullObserver<T> extends ApiObserver<T> {
        public NonNullObserver() {
        }

        public NonNullObserver(@NonNull CompositeDisposable compositeDisposable) {
            super(compositeDisposable);
        }

        @Override
        public void onSuccess(@NonNull Disposable disposable,@Nullable T t) {
            // A successful response with null data becomes a failure with code -1, so
            // onPureSuccess is only reached with a non-null value.
            if (t == null) {
                onFail(disposable, new BBGException(-1L,StringUtils.getString(R.string.bbg_publicbiz_server_error)));
            } else {
                onPureSuccess(disposable, t);
            }
        }

        protected abstract void onPureSuccess(@NonNull Disposable disposable,@NonNull T t);
    }
}
