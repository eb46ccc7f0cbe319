/*
 * Runs a people search for whichever SearchPeopleView is attached: the first page from
 * SearchPeopleActivity, and refresh or load-more from SearchResultActivity.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import android.content.Context;

import hik.business.bbg.cpaphone.bean.OwnerItem;
import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.CommunityRepository;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;

/**
 * <搜索人员列表的presenter>
 */
public class SearchPresenter extends MvpBasePresenter<SearchContract.SearchPeopleView> implements SearchContract.ISearchPeoplePresenter {

    private final CommunityRepository searchRepository;

    public SearchPresenter(Context context) {
        super(context);
        searchRepository = new CommunityRepository();
    }

    /**
     * 加载搜索结果
     */
    public void loadOwners(String searchName, String phoneNumber, int pageNumber, int pageSize) {
        // Progress is shown before the request and hidden in both callbacks, so each request shows
        // and hides it once.
        getView().showProgress("搜索中...");

        // The callers shown pass a name or a phone number with the other null, and the third query
        // argument is null here. Both callers use page size 20, and page numbers start at 1.
        searchRepository
                .searchPeople(searchName, phoneNumber, null, pageNumber, pageSize)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(ApiObserverFactory
                        .create(new ResultCallback<ApiResponse<OwnerItem>>() {

                            @Override
                            public void onSuccess(
                                    ApiResponse<OwnerItem> response) {
                                getView().hideProgress();
                                getView().showOwnerList(response);
                            }

                            @Override
                            public void onError(@androidx.annotation.NonNull ApiException e) {
                                getView().hideProgress();
                                // Only the exception message reaches the view;
                                // SearchResultActivity then blocks load-more until a refresh.
                                getView().showError(e.getMessage());
                            }
                        }));
    }
}
