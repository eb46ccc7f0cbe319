/*
 * Declares the view and presenter roles for the visit-record tab: the presenter replies to the
 * view either with a page of records and a has-more flag, or with an error message.
 */
package hik.business.bbg.vmphone.recordlist.twotabs;

import androidx.annotation.NonNull;

import hik.business.bbg.vmphone.bean.AppointItem;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

/**
 * 来访记录契约
 */
public interface VisitListContract {

    interface VisitListView extends IView {

        /**
         * 展示来访记录
         *
         * @param records 访客记录
         * @param hasMore 是否有更多记录
         */
        void showRecords(@NonNull List<AppointItem> records, boolean hasMore);

        /**
         * 展示错误
         *
         * @param msg 错误信息
         */
        void showError(@NonNull String msg);
    }

    interface IRecordListPresenter extends IPresenter<VisitListView> {

    }
}
