/*
 * Pairs the audit-detail view callbacks (success, or an error message after a submit) with a
 * presenter contract that adds no methods.
 */
package hik.business.bbg.cpaphone.audit.detail;

import androidx.annotation.NonNull;

import unnamed.IPresenter;
import unnamed.IView;

/**
 * MVP 定义
 */
public interface AuditDetailContract {

    interface IAuditDetailView extends IView {

        void onAuditSuccess();

        void onAuditError(@NonNull String msg);
    }

    interface IAuditDetailPresenter extends IPresenter<IAuditDetailView> {
    }
}
