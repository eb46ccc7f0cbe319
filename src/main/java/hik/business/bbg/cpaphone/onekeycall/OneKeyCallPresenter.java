/*
 * Loads the property phone list for OneKeyCallActivity and pushes it to the view. loadPhones shows
 * a loading state and requests the phones from CommunityRepository on the schedulers from
 * RxSchedulers. It hides the loading state on both success and error. On success it drops entries
 * without a manager phone before passing the list on; on error it forwards the exception message.
 */
package hik.business.bbg.cpaphone.onekeycall;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.PropertyPhone;
import hik.business.bbg.publicbiz.mvp.RxPresenter;

import java.util.Iterator;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiResponse;
import unnamed.ResultCallback;
import unnamed.ApiObserverFactory;
import unnamed.RxSchedulers;
import unnamed.CommunityRepository;
import unnamed.ReportUtils;
import unnamed.CollectionUtils;

public class OneKeyCallPresenter extends RxPresenter<OneKeyCallContract.IOneKeyCallView> implements OneKeyCallContract.IOneKeyCallPresenter {

    private final CommunityRepository phoneRepository;

    public OneKeyCallPresenter(Context context) {
        super(context);
        phoneRepository = new CommunityRepository();
    }

    public void loadPhones() {
        // The view must be attached here; both callbacks call hideLoading to close this loading
        // state.
        getView().showLoading(null);
        phoneRepository.getPropertyPhones()
                .compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.forList(new ResultCallback<ApiResponse<PropertyPhone>>() {
                    @Override
                    public void onSuccess(ApiResponse<PropertyPhone> response) {
                        // Reports the outcome under code 6: true here, false on error.
                        ReportUtils.report(6, true);
                        List<PropertyPhone> phones = response.getList();
                        // A null or empty list skips filtering and is passed to the view
                        // unchanged.
                        if (!CollectionUtils.isEmpty(phones)) {
                            // 去掉没有电话号码的项
                            Iterator<PropertyPhone> iterator = phones.iterator();
                            while (iterator.hasNext()) {
                                if (TextUtils.isEmpty(iterator.next().getManagerPhone())) {
                                    iterator.remove();
                                }
                            }
                        }
                        getView().hideLoading();
                        getView().showPhones(phones);
                    }

                    @Override
                    public void onError(@NonNull ApiException t) {
                        ReportUtils.report(6, false);
                        getView().hideLoading();
                        // The exception message is shown as given.
                        getView().showMessage(t.getMessage());
                    }
                }));
    }
}
