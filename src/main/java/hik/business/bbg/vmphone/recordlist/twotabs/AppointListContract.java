/*
 * Declares the view and presenter roles for the appointment-record tab: the view receives either a
 * page of records with a flag for further pages, or an error text.
 */
package hik.business.bbg.vmphone.recordlist.twotabs;

import androidx.annotation.NonNull;

import hik.business.bbg.vmphone.bean.AppointItem;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

/**
 * 预约记录契约
 */
public interface AppointListContract {

    interface AppointListView extends IView {

        void showAppointments(@NonNull List<AppointItem> appointments, boolean hasMore);

        void showError(@NonNull String error);
    }

    interface IAppointListPresenter extends IPresenter<AppointListView> {

    }
}
