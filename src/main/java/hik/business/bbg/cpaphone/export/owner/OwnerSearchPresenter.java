/*
 * Checks a search request and, if it passes, queries persons in one community through
 * HomeRepository. A rejected keyword, a missing community or a failed request reaches the view
 * through getPersonsFail, and a result reaches it through getPersonsSuccess.
 */
package hik.business.bbg.cpaphone.export.owner;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.data.bean.OwnerItem;
import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.HomeRepository;
import unnamed.PageResult;

public class OwnerSearchPresenter extends MvpBasePresenter<OwnerSearchContract.OwnerSearchView>
        implements OwnerSearchContract.IOwnerSearchPresenter {

    public OwnerSearchPresenter(Context context) {
        super(context);
    }

    @Override
    public void getPersons(@Nullable String communityIndexCode, @NonNull String keyword, int page, int pageSize) {
        // The keyword must have at least two characters after trimming; " a " trims to "a" and is
        // rejected before any network call.
        if (TextUtils.isEmpty(keyword) || keyword.trim().length() < 2) {
            getView().getPersonsFail("请至少输入两个字搜索，以此提高搜索精度");
            return;
        }
        // A missing community code also rejects the search; this is checked only after the keyword
        // passes.
        if (TextUtils.isEmpty(communityIndexCode)) {
            getView().getPersonsFail("请先选择小区");
            return;
        }
        // The trimmed keyword is sent, so surrounding spaces never reach the query.
        HomeRepository.getInstance().getCpamsSource().searchPersons(keyword.trim(), communityIndexCode, page, pageSize)
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.nullCheckDataObserver(new DataCallback() {

                    @Override
                    public void onCallSuccess(Object data) {
                        // The data is assumed to be a PageResult of OwnerItem and is passed on
                        // unchanged.
                        PageResult<OwnerItem> result = (PageResult<OwnerItem>) data;
                        getView().getPersonsSuccess(result);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException exception) {
                        getView().getPersonsFail(exception.getMessage());
                    }
                }));
    }
}
