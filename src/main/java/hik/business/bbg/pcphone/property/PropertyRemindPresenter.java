/*
 * Requests one page of flagged persons from PropertyModel and forwards it to the list view. The
 * chain is also composed with bindToLifecycle from RxPresenter. Each outcome goes to StatsReporter
 * under code 9 with a success flag before the view is called, and a null page passes through for
 * the view to handle.
 */
package hik.business.bbg.pcphone.property;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.pcphone.bean.PageBean;
import hik.business.bbg.pcphone.bean.PropertyRemindListBean;
import hik.business.bbg.publicbiz.mvp.RxPresenter;

import io.reactivex.disposables.Disposable;

import unnamed.ApiException;
import unnamed.PropertyModel;
import unnamed.ResultObserver;
import unnamed.RxSchedulers;
import unnamed.StatsReporter;

public class PropertyRemindPresenter extends RxPresenter<PropertyRemindContract.IPropertyRemindView> implements PropertyRemindContract.IPropertyRemindViewPresenter {
    private PropertyModel model;

    public PropertyRemindPresenter(Context context) {
        super(context);
        model = new PropertyModel();
    }

    public void loadRemindPage(int offset, int limit) {
        model.getRemindList(offset, limit)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onSuccess(@NonNull Disposable disposable, @Nullable Object o) {
                        // The untyped result is cast unchecked to a page of list beans. Null is
                        // allowed here, unlike in the detail presenter's success callbacks.
                        onPageReceived(disposable, (PageBean<PropertyRemindListBean>) o);
                    }

                    public void onPageReceived(@NonNull Disposable disposable, @Nullable PageBean<PropertyRemindListBean> bean) {
                        StatsReporter.report(9, true);
                        getView().onListLoaded(bean);
                    }

                    @Override
                    public void onFail(@NonNull Disposable disposable, @NonNull ApiException error) {
                        StatsReporter.report(9, false);
                        getView().onListError(error.getMessage());
                    }
                });
    }
}
