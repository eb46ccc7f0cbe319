/*
 * Shared state and logic behind RxViewModel and RxAndroidViewModel: one lifecycle transformer plus
 * four LiveData for loading, refreshing, error and empty mode. Views attach observers with
 * bindActivity, bindFragment, observeRefreshing and observeEmptyView. Values then move the UI
 * through the bound UIHelper, the Refreshable or the provided EmptyView. handleResult turns an API
 * response and page number into an empty-mode value, and dispose ends the transformer's
 * subscriptions.
 */
package hik.business.bbg.publicbiz.mvvm;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.UIHelper;
import unnamed.ApiResponse2;

public class VMExtension {

    /**
     * Built with the no-argument constructor, unlike RxPresenter, which passes its own
     * CompositeDisposable.
     */
    private final Transformers.LifecycleTransformer<?> transformer = new Transformers.LifecycleTransformer<>();
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshingLiveData = new MutableLiveData<>();
    private final MutableLiveData<Pair<Boolean, String>> errorLiveData = new MutableLiveData<>();
    private final MutableLiveData<Pair<Integer, String>> emptyModeLiveData = new MutableLiveData<>();

    void bindActivity(BaseActivity activity) {
        bindLoadingAndError(activity.requireUIHelper(), activity);
    }

    void bindFragment(BaseFragment fragment) {
        bindLoadingAndError(fragment.requireUIHelper(), fragment);
    }

    void observeRefreshing(LifecycleOwner owner, Refreshable refreshable) {
        refreshingLiveData.observe(owner, refreshable::setRefreshing);
    }

    void observeEmptyView(LifecycleOwner owner, EmptyViewProvider emptyViewProvider) {
        emptyModeLiveData.observe(owner, emptyPair -> applyEmptyView(emptyViewProvider, emptyPair));
    }

    private static void applyEmptyView(EmptyViewProvider emptyViewProvider, Pair emptyPair) {
        // The provider is asked on every emission, and a null EmptyView leaves the emission
        // ignored.
        EmptyView emptyView = emptyViewProvider.provide();
        if (emptyView != null) {
            // mode 1 shows the error text, if any
            if ((int) emptyPair.first == 1 && !TextUtils.isEmpty((String) emptyPair.second)) {
                emptyView.setErrorText((String) emptyPair.second);
            }
            // The mode is applied after any error text, so the text is already in place when mode
            // 1 shows.
            emptyView.setMode((int) emptyPair.first);
        }
    }

    void executeForActivity(BaseActivity activity, ApiResponse2<?> response, int pageNum) {
        handleResult(response, pageNum, activity.requireUIHelper());
    }

    void executeForFragment(BaseFragment fragment, ApiResponse2<?> response, int pageNum) {
        handleResult(response, pageNum, fragment.requireUIHelper());
    }

    MutableLiveData<Boolean> getLoading() {
        return loadingLiveData;
    }

    MutableLiveData<Pair<Boolean, String>> getError() {
        return errorLiveData;
    }

    MutableLiveData<Boolean> getRefreshing() {
        return refreshingLiveData;
    }

    MutableLiveData<Pair<Integer, String>> getEmptyMode() {
        return emptyModeLiveData;
    }

    @SuppressWarnings("unchecked")
    <T> Transformers.LifecycleTransformer<T> getTransformer() {
        return (Transformers.LifecycleTransformer<T>) transformer;
    }

    void dispose() {
        transformer.dispose();
    }

    private void handleResult(ApiResponse2<?> response, int pageNum, UIHelper uiHelper) {
        boolean success = response.isSuccess();
        // pageNum 0 sets mode 2 on success and mode 1 with the message on failure. Any other page
        // always sets mode 3 and shows a failure message through the UIHelper. Example: pageNum 2
        // with a failed response whose message is "timeout" sets Pair(3, null) and shows
        // "timeout".
        if (pageNum == 0) {
            if (success) {
                // LiveData.setValue must be called on the main thread, so handleResult has to run
                // there.
                getEmptyMode().setValue(Pair.create(2, null));
            } else {
                getEmptyMode().setValue(Pair.create(1, response.getMsg()));
            }
        } else {
            getEmptyMode().setValue(Pair.create(3, null));
            if (!success) {
                uiHelper.showMessage(response.getMsg());
            }
        }
    }

    private void bindLoadingAndError(UIHelper uiHelper, LifecycleOwner lifecycleOwner) {
        // Both observers use the given owner and the UIHelper captured now, so they act on that
        // screen only while its lifecycle is active.
        getError().observe(lifecycleOwner, errorPair -> applyError(uiHelper, errorPair));
        getLoading().observe(lifecycleOwner, loadingFlag -> applyLoading(uiHelper, loadingFlag));
    }

    private static void applyError(UIHelper uiHelper, Pair errorPair) {
        // A true first element shows the loading UI with the second element as its text, and false
        // dismisses it. Loading and error share the same UIHelper indicator.
        if ((boolean) errorPair.first) {
            uiHelper.showLoading((String) errorPair.second);
        } else {
            uiHelper.dismissLoading();
        }
    }

    private static void applyLoading(UIHelper uiHelper, Boolean loadingFlag) {
        if (loadingFlag) {
            // Loading shows with no text; false dismisses the same indicator that applyError uses.
            uiHelper.showLoading(null);
        } else {
            uiHelper.dismissLoading();
        }
    }

    public interface Refreshable {

        void setRefreshing(boolean refreshing);
    }

    public interface EmptyViewProvider {

        EmptyView provide();
    }
}
