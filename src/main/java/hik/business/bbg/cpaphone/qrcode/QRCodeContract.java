/*
 * Defines the callbacks the QR presenter uses to hand its view either a finished code bitmap or an
 * error code with a message.
 */
package hik.business.bbg.cpaphone.qrcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import unnamed.IPresenter;
import unnamed.IView;

public interface QRCodeContract {

    interface IQRCodePresenter extends IPresenter<IQRCodeView> {
    }

    interface IQRCodeView extends IView {
        void showQrCode(@NonNull Bitmap bitmap);

        void showError(int code, @NonNull String msg);
    }
}
