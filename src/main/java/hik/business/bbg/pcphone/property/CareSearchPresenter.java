/*
 * Runs a keyword search for one page of care records through CareRepository's list request.
 * loadPage passes offset, page size and keyword, records a track event with code 7 and a success
 * flag, and forwards the page or the error message to the view. It shares code 7 with the list
 * presenter, so list loads and searches are tracked under the same code. No progress is shown
 * here; the search activity manages its own wait indicator.
 */
package hik.business.bbg.pcphone.property;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.pcphone.bean.CareListBean;
import hik.business.bbg.pcphone.bean.PageBean;
import hik.business.bbg.pcphone.property.CareSearchContract.ISearchPresenter;
import hik.business.bbg.pcphone.property.CareSearchContract.ISearchView;

import io.reactivex.disposables.Disposable;

import unnamed.ApiException;
import unnamed.ApiObserver;
import unnamed.CareRepository;
import unnamed.RxSchedulers;
import unnamed.TrackUtil;

/**
 * @Description: 关怀搜索
 */

public class CareSearchPresenter extends MvpBasePresenter<ISearchView> implements ISearchPresenter{

    private CareRepository repository = new CareRepository();

    public CareSearchPresenter(Context context) {
        super(context);
    }

    @SuppressLint("CheckResult")
    public void loadPage(int pageIndex, int pageSize, final String keyword) {
        repository
                .getCareList(pageIndex, pageSize, keyword)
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
