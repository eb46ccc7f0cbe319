/*
 * Loads one person's care detail from CareRepository and reports it to the detail view. loadDetail
 * shows progress and subscribes to the repository request. On either outcome it hides progress,
 * records a track event with code 8 and a success flag, then calls showDetail or showError.
 */
package hik.business.bbg.pcphone.property;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.pcphone.bean.CareDetailBean;
import hik.business.bbg.pcphone.property.CareDetailContract.ICareDetailView;
import hik.business.bbg.pcphone.property.CareDetailContract.ICareDetailViewPresenter;

import io.reactivex.disposables.Disposable;

import unnamed.ApiException;
import unnamed.ApiObserver;
import unnamed.CareRepository;
import unnamed.RxSchedulers;
import unnamed.TrackUtil;

/**
 * @Description: 关怀详情
 */

public class CareDetailPresenter extends MvpBasePresenter<ICareDetailView> implements ICareDetailViewPresenter {

    /**
     * One repository per presenter; each loadDetail call starts a new request through it.
     */
    private final CareRepository repository = new CareRepository();

    public CareDetailPresenter(Context context) {
        super(context);
    }

    public void loadDetail(String id) {
        getView().showProgress(null);
        repository
                .getCareDetail(id)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiObserver.PureObserver<CareDetailBean>() {
                    @Override
                    public void onPureSuccess(@NonNull Disposable d, @NonNull CareDetailBean careDetailBean) {
                        // Progress is hidden before the result is shown, on both the success and
                        // the failure path, so the indicator never stays open.
                        getView().hideProgress();
                        TrackUtil.track(8, true);
                        getView().showDetail(careDetailBean);
                    }

                    @Override
                    public void onFail(@NonNull Disposable d, @NonNull ApiException error) {
                        getView().hideProgress();
                        TrackUtil.track(8, false);
                        getView().showError(error.getMessage());
                    }
                });
    }

}
