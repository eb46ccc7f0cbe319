/*
 * Links the audit screen and its presenter: the view receives either the loaded items or an error
 * with a permission flag.
 */
package hik.business.bbg.cpaphone.audit;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.AuditItem;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

public interface AuditContract {

    interface IAuditPresenter extends IPresenter<IAuditView> {

    }

    interface IAuditView extends IView {
        void showAudits(@NonNull List<AuditItem> data);

        void showLoadError(boolean isPermissionDenied, @NonNull String msg);
    }
}
