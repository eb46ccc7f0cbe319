/*
 * Loads the authorized communities from the shared HomeRepository and hands them to the view.
 * getCommunityList subscribes to the repository call. The DataCallback then turns the PageResult
 * into a plain list for getCommunityListSuccess, or passes the exception message to
 * getCommunityListFail. The call takes no page arguments, so one request yields the whole list.
 */
package hik.business.bbg.cpaphone.export.community;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.data.bean.CommunityItem;
import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.util.Collections;
import java.util.List;

import unnamed.HomeRepository;
import unnamed.PageResult;

public class CommunityListPresenter extends MvpBasePresenter<CommunityListContract.CommunityListView> implements CommunityListContract.ICommunityListPresenter {

    public CommunityListPresenter(Context context) {
        super(context);
    }

    @Override
    public void getCommunityList() {
        HomeRepository.getInstance().getCpamsSource().getAuthorizedCommunities()
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.dataObserver(false, new DataCallback() {

                    @Override
                    public void onCallSuccess(Object data) {
                        // The callback receives an untyped Object, so this cast assumes the
                        // repository emits a PageResult of CommunityItem.
                        PageResult<CommunityItem> result = (PageResult<CommunityItem>) data;
                        // A null result or a null list becomes an empty list, which keeps the
                        // view's non-null contract.
                        List<CommunityItem> communityItems = result != null && result.getList() != null
                                ? result.getList()
                                : Collections.emptyList();
                        getView().getCommunityListSuccess(communityItems);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException exception) {
                        getView().getCommunityListFail(exception.getMessage());
                    }
                }));
    }
}
