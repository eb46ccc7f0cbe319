/*
 * Pairs the owner search screen with its presenter. The view calls getPersons with an optional
 * community code, a keyword and paging values. The presenter answers through getPersonsSuccess
 * with a non-null PageResult or through getPersonsFail with a message.
 */
package hik.business.bbg.cpaphone.export.owner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.data.bean.OwnerItem;
import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;

import unnamed.PageResult;

public interface OwnerSearchContract {
     interface IOwnerSearchPresenter extends IPresenter<OwnerSearchView> {

        void getPersons(@Nullable String communityIndexCode, @NonNull String keyword,
                        int page, int pageSize);
    }

     interface OwnerSearchView extends IView {

        void getPersonsSuccess(@NonNull PageResult<OwnerItem> ownerItemPageResult);

        void getPersonsFail(@NonNull String errorMessage);
    }
}
