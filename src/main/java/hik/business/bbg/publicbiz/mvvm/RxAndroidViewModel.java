/*
 * AndroidViewModel whose private VMExtension supplies a lifecycle transformer for Rx streams;
 * onCleared disposes that transformer before the base cleanup.
 */
package hik.business.bbg.publicbiz.mvvm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import hik.business.bbg.publicbiz.util.rxjava.Transformers;

public class RxAndroidViewModel extends AndroidViewModel {

    private final VMExtension extension = new VMExtension();

    public RxAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    protected <T> Transformers.LifecycleTransformer<T> getTransformer() {
        // The same transformer instance is returned for every T.
        return extension.getTransformer();
    }

    @Override
    public void onCleared() {
        extension.dispose();
        super.onCleared();
    }
}
