/*
 * Shows a visitor pass: the visitor's name, arrival and leave times, plate number, and a QR code
 * image built from the record passed in the launching intent under "extra_record_info". onCreate
 * handles two record types. An AppointItem gets a back button, while an AppointResponseV2 gets a
 * right-side finish button and a FinishReceiver registration. Both paths put the formatted fields
 * into the text views, combine the record's QR code with its time range in buildRealQrCode, and
 * post displayQRCode to the image view. displayQRCode stores the text in the qrCode field; an
 * RxJava Single then turns it into a bitmap off the main thread and shows it, or a failure image,
 * back on the main thread.
 */
package hik.business.bbg.vmphone.register.passage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.bean.AppointItem;
import hik.business.bbg.vmphone.bean.AppointResponseV2;
import hik.business.bbg.vmphone.util.FinishReceiver;
import hik.business.bbg.vmphone.widget.ImageViewer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import unnamed.DateUtils;
import unnamed.LogUtils;
import unnamed.QrCodeUtils;
import unnamed.StringUtils;
import unnamed.DensityUtils;

public class PassageActivity extends BaseActivity {

    private TextView visitorNameView;

    private TextView arriveTimeView;

    private TextView leaveTimeView;

    private TextView carNumberView;

    private ImageView qrCodeImageView;

    /**
     * Subscription for the QR bitmap job started in displayQRCode; onDestroy disposes it so no
     * result reaches the views of a destroyed activity.
     */
    private Disposable disposable;

    /**
     * Text to encode, set by displayQRCode just before subscribing; emitQrCodeText reads it when
     * the Single is subscribed.
     */
    private String qrCode;

    private TextView qrCodeHintView;

    /**
     * Created on the first tap of the QR image and reused for later taps.
     */
    private ImageViewer imageViewer;

    /**
     * Set only on the AppointResponseV2 path, so it stays null when the record is an AppointItem.
     */
    private FinishReceiver finishReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_vmphone_activity_passage);

        TitleBar titleBar = TitleBar.with(this).setTitle(R.string.bbg_vmphone_visitor_passage);
        qrCodeImageView = findViewById(R.id.iv_qrcode);
        visitorNameView = findViewById(R.id.tv_visitor_name);
        arriveTimeView = findViewById(R.id.tv_arrive_time);
        leaveTimeView = findViewById(R.id.tv_leave_time);
        carNumberView = findViewById(R.id.tv_car_number);
        qrCodeHintView = findViewById(R.id.tv_qrcode);

        Intent intent = getIntent();
        Parcelable data = intent.getParcelableExtra("extra_record_info");
        // A missing extra, or one of any other type, matches neither branch: the views keep their
        // layout defaults and no QR job is started.
        if (data instanceof AppointItem) {
            titleBar.setOnBackClickListener(this::onBackClick);
            showAppointInfo((AppointItem) data);

        } else if (data instanceof AppointResponseV2) {
            // 0 is View.VISIBLE; the right button closes the screen the same way the back button
            // does on the other path.
            titleBar
                .setRightVisibility(0)
                .setRightText("完成")
                .setOnRightClickListener(this::onFinishClick);
            showResponseInfo((AppointResponseV2) data);
            finishReceiver = FinishReceiver.register(this);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onFinishClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Reached on both paths, including when finishReceiver was never registered.
        FinishReceiver.unregister(this, finishReceiver);
        super.onDestroy();
    }

    private void showResponseInfo(AppointResponseV2 data) {
        if (data == null) {
            return;
        }
        // The hint is hidden up front and is shown again only by onQrError when QR generation
        // fails.
        qrCodeHintView.setVisibility(View.GONE);
        String visitStartTime = data.getVisitStartTime();
        String visitEndTime = data.getVisitEndTime();

        visitorNameView.setText(StringUtils.safeText(data.getVisitorName()));
        arriveTimeView.setText(StringUtils.safeText(DateUtils.formatTime(visitStartTime)));
        leaveTimeView.setText(StringUtils.safeText(DateUtils.formatTime(visitEndTime)));
        carNumberView.setText(StringUtils.safeText(data.getPlateNo()));

        // The raw code and the unformatted start and end times go in here, not the display strings
        // set above.
        String realQRCode = buildRealQrCode(visitStartTime, visitEndTime,
            data.getQRCode());

        // Posting puts bitmap creation on the view's UI-thread queue, so it runs after onCreate
        // returns.
        qrCodeImageView.post(() -> postQrCodeForResponse(realQRCode));
    }

    private void postQrCodeForResponse(String realQRCode) {
        displayQRCode(realQRCode);
    }

    private String buildRealQrCode(@Nullable String visitStartTime, @Nullable String visitEndTime,
        @Nullable String qrCode) {
        LogUtils.debug("PassageActivity", "getRealQRCode() called with: visitStartTime = ["
            + visitStartTime + "], visitEndTime = [" + visitEndTime + "], qrCode = [" + qrCode + "]");
        // The code is first passed through DateUtils.encodeQrCode, and the time range is appended
        // to that result rather than to the raw code; any of the three arguments may be null.
        String realQRCode = DateUtils.encodeQrCode(qrCode);
        realQRCode = DateUtils.appendTimeRange(realQRCode, visitStartTime, visitEndTime);
        return realQRCode;
    }

    private void showAppointInfo(AppointItem data) {
        if (data == null) {
            return;
        }
        qrCodeHintView.setVisibility(View.GONE);

        visitorNameView.setText(StringUtils.safeText(data.getVisitorName()));
        String startTime = data.getVisitStartTime();
        String endTime = data.getVisitEndTime();
        // When the actual end time is null, the planned end time is used both for the leave-time
        // text and for the range in the QR code.
        if (endTime == null) {
            endTime = data.getPlannedEndTime();
        }
        arriveTimeView.setText(StringUtils.safeText(DateUtils.formatTime(startTime)));
        leaveTimeView.setText(StringUtils.safeText(DateUtils.formatTime(endTime)));
        carNumberView.setText(StringUtils.safeText(data.getPlateNo()));

        String realQRCode = buildRealQrCode(startTime, endTime, data.getQRCode());

        qrCodeImageView.post(() -> postQrCodeForItem(realQRCode));

    }

    private void postQrCodeForItem(String realQRCode) {
        displayQRCode(realQRCode);
    }

    private void displayQRCode(String qrCode) {
        LogUtils.debug("PassageActivity", "displayQRCode: qrCode = " + qrCode);
        // Must be stored before subscribing, because emitQrCodeText reads this field instead of
        // taking a parameter.
        this.qrCode = qrCode;
        // doFinally closes this wait dialog whether the job succeeds, fails or is disposed.
        showWait(getString(R.string.bbg_vmphone_creating_qrcode));
        // Single.create runs on the subscribing thread, which is the main thread here through the
        // posted runnable. Encoding runs on the computation scheduler, and the callbacks below run
        // back on the main thread. On error, doOnError shows the hint before showQrFailure shows
        // the toast and the failure image.
        disposable = Single
            .create(this::emitQrCodeText)
            .observeOn(Schedulers.computation())
            .map(this::encodeQrBitmap)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(this::hideWait)
            .doOnError(this::onQrError)
            .subscribe(this::showQrBitmap, this::showQrFailure);
    }

    private void emitQrCodeText(SingleEmitter<String> emitter) throws Exception {
        // A null or empty code fails the Single with a localized message, which showQrFailure
        // shows as a toast; no bitmap is encoded.
        if (TextUtils.isEmpty(qrCode)) {
            emitter
                .onError(new Throwable(getString(R.string.bbg_vmphone_qrcode_null)));
        } else {
            emitter.onSuccess(qrCode);
        }
    }

    private Bitmap encodeQrBitmap(String text) throws Exception {
        // The bitmap side is 200 dp converted to pixels for the current screen.
        return QrCodeUtils.createQrBitmap(text, DensityUtils.dp2px(this, 200));
    }


    private void onQrError(Throwable throwable) throws Exception {
        qrCodeHintView.setVisibility(View.VISIBLE);
    }

    private void showQrBitmap(Bitmap bitmap) throws Exception {
        Bitmap bitmap1 = bitmap;
        qrCodeImageView.setImageBitmap(bitmap1);
        // FIT_XY stretches the bitmap to fill the view's bounds.
        qrCodeImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The listener captures this bitmap, so a tap opens the viewer on the image just shown.
        qrCodeImageView.setOnClickListener(v -> showQrViewer(bitmap1, v));
    }

    private void showQrViewer(Bitmap bitmap1, View v) {
        // The viewer gets its drawable only when it is created; later taps show the same instance
        // with the first bitmap.
        if (imageViewer == null) {
            imageViewer = new ImageViewer();
            imageViewer.setImageDrawable(new BitmapDrawable(getResources(), bitmap1));
        }
        // The fragment tag is the viewer class's simple name.
        imageViewer.show(getSupportFragmentManager(), imageViewer.getClass().getSimpleName());
    }

    private void showQrFailure(Throwable throwable) throws Exception {
        // The toast text is the throwable's message; for an empty code it is the string set in
        // emitQrCodeText.
        showToast(throwable.getMessage());
        qrCodeImageView.setImageResource(R.mipmap.bbg_vmphone_pic_fail);
    }
}
