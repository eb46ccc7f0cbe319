/*
 * Fetches one page of care records from CareRepository for the list screen. loadPage passes the
 * offset and page size, with null as the third argument where the search presenter passes a
 * keyword. It then records a track event with code 7 and a success flag and forwards the page or
 * the error message to the view. Unlike the detail presenter, it shows no progress itself, because
 * the activity manages its own loading dialog.
 */
package hik.business.bbg.pcphone.property;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.pcphone.bean.CareListBean;
import hik.business.bbg.pcphone.bean.PageBean;
import hik.business.bbg.pcphone.property.CareListContract.ICareListView;
import hik.business.bbg.pcphone.property.CareListContract.ICareListViewPresenter;

import io.reactivex.disposables.Disposable;

import unnamed.ApiException;
import unnamed.ApiObserver;
import unnamed.CareRepository;
import unnamed.RxSchedulers;
import unnamed.TrackUtil;

/**
 * @Description: 关怀列表
 */

public class CareListPresenter extends MvpBasePresenter<ICareListView> implements ICareListViewPresenter{

    private CareRepository repository = new CareRepository();

    public CareListPresenter(Context context) {
        super(context);
    }

    @SuppressLint("CheckResult")
    public void loadPage(int pageIndex, int pageSize) {
        repository
                .getCareList(pageIndex, pageSize, null)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiObserver<PageBean<CareListBean>>() {
                    @Override
                    public void onSuccess(@NonNull Disposable d, @Nullable PageBean<CareListBean> careListBeanPageBean) {
                        TrackUtil.track(7, true);
                        getView().showList(careListBeanPageBean);
                    }

                    @Override
                    public void onFail(@NonNull Disposable d, @NonNull ApiException error) {
                        TrackUtil.track(7, false);
                        getView().showError(error.getMessage());
                    }
                });
    }
}
