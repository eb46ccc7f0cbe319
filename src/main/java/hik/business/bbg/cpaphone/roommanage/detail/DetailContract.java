/*
 * Declares the view callbacks DetailPresenter uses to report results to DetailActivity. Loading
 * roommates delivers a list or an error message, while unbinding, applying and renewing each
 * report a success or an error message.
 */
package hik.business.bbg.cpaphone.roommanage.detail;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.RoommateItem;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

public interface DetailContract {

    interface IDetailView extends IView {
        void showRoommates(List<RoommateItem> data);

        void showQueryError(@NonNull String msg);

        void onUnbindSuccess(@NonNull RoommateItem roommateItem);

        void showUnbindError(@NonNull String msg);

        void onApplySuccess();

        void showApplyError(@NonNull String msg);

        void onRenewSuccess();

        void showRenewError(@NonNull String msg);
    }

    interface IDetailPresenter extends IPresenter<IDetailView> {

    }
}
