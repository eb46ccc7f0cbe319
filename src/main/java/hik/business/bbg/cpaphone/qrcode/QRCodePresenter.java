/*
 * Fetches the QR content from QrCodeRepository, renders it into a bitmap and reports the outcome
 * to the view. loadQrCode first checks that a room is set. It then runs the request and
 * buildQrBitmap through RxSchedulers.applySchedulers. The result reaches onQrCodeReady or
 * onQrCodeError, and each reports a success or failure flag to ReportUtils and hides the loading
 * indicator before updating the view.
 */
package hik.business.bbg.cpaphone.qrcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;

import unnamed.ApiException;
import unnamed.ApiResponse2;
import unnamed.DensityUtils;
import unnamed.QrCodeEncoder;
import unnamed.QrCodeRepository;
import unnamed.QrCodeResult;
import unnamed.ReportUtils;
import unnamed.ResponseParser;
import unnamed.RoomSession;
import unnamed.RxSchedulers;

/**
 * 二维码 Presenter
 */
public class QRCodePresenter extends MvpBasePresenter<QRCodeContract.IQRCodeView> implements QRCodeContract.IQRCodePresenter {

    private QrCodeRepository qrCodeRepository = new QrCodeRepository();

    public QRCodePresenter(Context context) {
        super(context);
    }

    @SuppressLint("CheckResult")
    public void loadQrCode() {
        // Without a room id no request is made. showError gets -1, so the activity shows this
        // message as given, and since the loading indicator was not shown yet there is nothing to
        // hide.
        if (TextUtils.isEmpty(RoomSession.getInstance().getRoomId())
        ) {
            getView().showError(-1, "房屋信息为空");
            return;
        }
        getView().showLoading(null);
        qrCodeRepository.getQrCode()
                .map(this::buildQrBitmap)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        this::onQrCodeReady,
                        this::onQrCodeError
                );
    }

    /**
     * Runs inside the map step, so any exception thrown here ends the stream and arrives in
     * onQrCodeError. Empty content and a null bitmap both become an ApiException with code -1.
     */
    private Bitmap buildQrBitmap(ApiResponse2 response) throws Exception {

        QrCodeResult qrCodeResult = (QrCodeResult) ResponseParser.parse(response, true);
        String qrCodeInfo = qrCodeResult.getQrCodeContent();
        if (TextUtils.isEmpty(qrCodeInfo)) {
            throw new ApiException(-1, context.getString(R.string.bbg_publicbiz_server_error));
        }
        // The square size is 200 dp converted to device pixels by DensityUtils, so the code keeps
        // the same physical size across screen densities.
        Bitmap qrCodeImage = QrCodeEncoder.encode(qrCodeInfo, DensityUtils.dpToPx(context, 200));
        if (qrCodeImage == null) {
            throw new ApiException(-1, "二维码生成失败");
        }
        return qrCodeImage;
    }

    private void onQrCodeReady(Bitmap bitmap) throws Exception {
        ReportUtils.report(4, true);
        getView().hideLoading();
        getView().showQrCode(bitmap);
    }

    private void onQrCodeError(Throwable throwable) throws Exception {
        ReportUtils.report(4, false);
        // Failures that are not ApiException keep code -1, so the activity shows the text from
        // ResponseParser.getErrorMessage as given.
        int code = -1;
        if (throwable instanceof ApiException) {
            code = ((ApiException) throwable).getCode();
        }
        getView().hideLoading();
        getView().showError(code, ResponseParser.getErrorMessage(throwable));
    }


}
