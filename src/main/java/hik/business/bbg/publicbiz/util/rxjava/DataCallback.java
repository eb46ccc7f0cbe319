package hik.business.bbg.publicbiz.util.rxjava;

import androidx.annotation.NonNull;

import hik.business.bbg.publicbiz.model.BBGException;

/**
 * Result of one call: the data, or the failure as a BBGException.
 */
public interface DataCallback<T> {
    void onCallSuccess(T data);

    void onCallFail(@NonNull BBGException e);
}
