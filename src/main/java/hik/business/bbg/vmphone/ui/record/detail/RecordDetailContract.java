/*
 * MVP contract for the record detail screen: the presenter accepts a picture lookup and a QR
 * lookup, and the view receives the picture URL, the matched record, or a failure message.
 */
package hik.business.bbg.vmphone.ui.record.detail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;
import hik.business.bbg.vmphone.data.bean.AppointItem;

public interface RecordDetailContract {

    interface RecordDetailView extends IView {
        /**
         * An empty or null URL means no picture is available; the view then shows the no-face
         * image.
         */
        void getRecordPictureResult(@Nullable String imageUrl);

        void getVisitItemByQRCodeSuccess(@NonNull AppointItem item);

        void getVisitItemByQRCodeFail(@NonNull String msg);
    }

    interface IRecordDetailPresenter extends IPresenter<RecordDetailView> {
        void getRecordPicture(@NonNull String picUri, @NonNull String svrIndexCode);

        void getVisitItemByQRCode(@Nullable String qrCode);
    }
}
