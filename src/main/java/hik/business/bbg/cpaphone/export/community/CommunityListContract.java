/*
 * Pairs the community list screen with its presenter: the view calls getCommunityList, and the
 * presenter answers through the success or fail callback, each of which takes a non-null argument.
 */
package hik.business.bbg.cpaphone.export.community;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.data.bean.CommunityItem;
import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;

import java.util.List;

public interface CommunityListContract {

     interface ICommunityListPresenter extends IPresenter<CommunityListView> {

        void getCommunityList();
    }

     interface CommunityListView extends IView {

        void getCommunityListSuccess(@NonNull List<CommunityItem> communityItems);

        void getCommunityListFail(@NonNull String errorMessage);
    }
}
