package hik.business.bbg.publicbiz.util.rxjava;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.publicbiz.model.BBGException;

import io.reactivex.disposables.Disposable;

/**
 * Result of one call with its subscription: the data (may be null), or the failure as a BBGException.
 */
public interface Callback<T> {
    void onSuccess(@NonNull Disposable d, @Nullable T t);

    void onFail(@NonNull Disposable d, @NonNull BBGException e);
}
