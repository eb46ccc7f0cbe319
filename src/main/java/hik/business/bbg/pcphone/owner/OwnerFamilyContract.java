/*
 * Declares the four callbacks OwnerFamilyPresenter makes into OwnerFamilyActivity: page results or
 * a load error, and the outcome of a care change.
 */
package hik.business.bbg.pcphone.owner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;
import hik.business.bbg.pcphone.data.bean.FamilyBean;
import hik.business.bbg.pcphone.data.bean.PageBean;

public interface OwnerFamilyContract {

    interface IOwnerFamilyViewPresenter extends IPresenter<IOwnerFamilyView> {}

    interface IOwnerFamilyView extends IView {
        /**
         * The page may be null. The activity then treats it as an empty first page, or ignores it
         * on later pages.
         */
        void showFamilies(@Nullable PageBean<FamilyBean> familyBeanList);

        void showLoadError(@NonNull String msg);

        /**
         * careType and position are the values the request was made with, so the activity can
         * update the matching row.
         */
        void onCareUpdated(@NonNull String msg, @NonNull int careType, int position);

        void showCareError(@NonNull String msg);
    }
}
