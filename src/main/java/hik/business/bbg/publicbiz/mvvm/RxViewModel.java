/*
 * ViewModel that hands all loading, refreshing, error and empty-state LiveData, and all API result
 * handling, to one private VMExtension. Callers bind an activity or fragment so that loading and
 * error values show through its UIHelper. They observe refreshing and empty views with a lifecycle
 * owner, and push each API result through executeForActivity or executeForFragment, which sets the
 * empty mode. onCleared disposes the extension's transformer.
 */
package hik.business.bbg.publicbiz.mvvm;

import android.util.Pair;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.ApiResponse2;

public class RxViewModel extends ViewModel {

    private final VMExtension extension = new VMExtension();

    public void bindActivity(BaseActivity activity) {
        // The activity is both the UIHelper source and the observer owner, so these observers stop
        // when its lifecycle ends.
        extension.bindActivity(activity);
    }

    public void bindFragment(BaseFragment fragment) {
        extension.bindFragment(fragment);
    }

    public void observeRefreshing(LifecycleOwner owner, VMExtension.Refreshable refreshable) {
        // Each call adds another observer to the same LiveData, so calling it twice with one owner
        // drives the refreshable twice.
        extension.observeRefreshing(owner, refreshable);
    }

    public void observeEmptyView(LifecycleOwner owner, VMExtension.EmptyViewProvider emptyViewProvider) {
        extension.observeEmptyView(owner, emptyViewProvider);
    }

    public MutableLiveData<Boolean> getRefreshing() {
        return extension.getRefreshing();
    }

    public MutableLiveData<Boolean> getLoading() {
        return extension.getLoading();
    }

    public MutableLiveData<Pair<Boolean, String>> getError() {
        return extension.getError();
    }

    public MutableLiveData<Pair<Integer, String>> getEmptyMode() {
        return extension.getEmptyMode();
    }

    public void executeForActivity(BaseActivity activity, ApiResponse2<?> response, int pageNum) {
        // A pageNum of 0 marks the first page and decides the empty mode; see
        // VMExtension.handleResult.
        extension.executeForActivity(activity, response, pageNum);
    }

    public void executeForFragment(BaseFragment fragment, ApiResponse2<?> response, int pageNum) {
        extension.executeForFragment(fragment, response, pageNum);
    }

    protected <T> Transformers.LifecycleTransformer<T> getTransformer() {
        return extension.getTransformer();
    }

    @Override
    public void onCleared() {
        extension.dispose();
        super.onCleared();
    }
}
