/*
 * Shows a visitor's pass with name, arrival and leave times, plate number and a QR code that opens
 * full size when tapped. onCreate reads the "extra_record_info" parcelable and picks a path by its
 * type. An AppointItem gets a back icon that finishes. An AppointResponseV2 gets no left icon, a
 * right text button that finishes, and a FinishReceiver registration. Both paths fill the text
 * views, build an access code from the stored QR code plus the raw visit times, and post
 * displayQRCode to the image view. displayQRCode stores the code in a field that checkQRCode
 * reads, then renders the bitmap off the main thread; onDestroy disposes that chain and
 * unregisters the receiver.
 */
package hik.business.bbg.vmphone.ui.property.passage;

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
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.data.bean.AppointResponseV2;
import hik.business.bbg.vmphone.util.FinishReceiver;
import hik.business.bbg.vmphone.widget.ImageViewer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import unnamed.AppLogger;
import unnamed.DensityUtil;
import unnamed.QrCodeUtils;
import unnamed.VisitorUtil;
import unnamed.VisitorUtils;

public class PassageActivity extends BaseActivity {

    private static final String TAG = "PassageActivity";
    private ImageView qrCodeView;
    private ImageViewer imageViewer;
    private TextView qrCodeTextView;
    /**
     * Assigned only on the AppointResponseV2 path, so it stays null when the page was opened with
     * an AppointItem.
     */
    private FinishReceiver finishReceiver;
    /**
     * Subscription of the latest QR rendering chain, kept so onDestroy can cancel a render still
     * running when the page closes.
     */
    private Disposable disposable;
    /**
     * Access code most recently passed to displayQRCode; checkQRCode reads this field, so it must
     * be assigned before the Single is subscribed.
     */
    private String qrCode;
    private TextView visitorNameView;
    private TextView arriveTimeView;
    private TextView leaveTimeView;
    private TextView carNumberView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_vmphone_activity_passage);
        TitleBar titleBar = TitleBar.fromActivity(this)
                .setCenterTitleRes(R.string.bbg_vmphone_visitor_passage);

        qrCodeView = findViewById(R.id.iv_qrcode);
        visitorNameView = findViewById(R.id.tv_visitor_name);
        arriveTimeView = findViewById(R.id.tv_arrive_time);
        leaveTimeView = findViewById(R.id.tv_leave_time);
        carNumberView = findViewById(R.id.tv_car_number);
        qrCodeTextView = findViewById(R.id.tv_qrcode);

        // A parcelable of neither type matches no branch: the views keep their layout defaults, no
        // QR code is rendered and no receiver is registered.
        Parcelable parcelable = getIntent().getParcelableExtra("extra_record_info");
        if (parcelable instanceof AppointItem) {
            titleBar.setLeftIconClickListener(v -> onBackClick(v));
            showAppointItem((AppointItem) parcelable);
        } else if (parcelable instanceof AppointResponseV2) {
            titleBar.setLeftIconRes(0)
                    .setRightText("完成")
                    .setRightTextClickListener(v -> onDoneClick(v));
            showAppointResponse((AppointResponseV2) parcelable);
            finishReceiver = FinishReceiver.register(this);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onDoneClick(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Reached on both paths, so the receiver passed here is null whenever the AppointItem path
        // was taken.
        FinishReceiver.unregister(this, finishReceiver);
        super.onDestroy();
    }

    private void showAppointResponse(AppointResponseV2 response) {
        if (response == null) return;
        // The text under the code starts hidden here; onBitmapError makes it visible again if
        // rendering fails.
        qrCodeTextView.setVisibility(View.GONE);
        String visitTime = response.getVisitStartTime();
        String leaveTime = response.getVisitEndTime();

        visitorNameView.setText(VisitorUtil.trimOrDash(response.getVisitorName()));
        arriveTimeView.setText(VisitorUtil.trimOrDash(VisitorUtils.formatServerTime(visitTime)));
        leaveTimeView.setText(VisitorUtil.trimOrDash(VisitorUtils.formatServerTime(leaveTime)));
        carNumberView.setText(VisitorUtil.trimOrDash(response.getPlateNo()));
        // The raw server times go into the code, not the formatted strings shown in the views.
        String realQRCode = buildRealQRCode(visitTime, leaveTime, response.getQRCode());
        // Rendering is queued on the view's message queue, so it starts only after onCreate has
        // returned.
        qrCodeView.post(() -> postQRCodeForResponse(realQRCode));
    }

    private void postQRCodeForResponse(String realQRCode) {
        displayQRCode(realQRCode);
    }

    private String buildRealQRCode(@Nullable String visitTime, @Nullable String leaveTime, @Nullable String srcQRCode) {
        AppLogger.debug(TAG, "getRealQRCode() called with: visitStartTime = [" + visitTime + "], visitEndTime = [" + leaveTime + "], qrCode = [" + srcQRCode + "]");
        // The source code is encoded first, and buildAccessCode then combines it with both times;
        // null inputs are passed to these helpers unchanged.
        String realQRCode = VisitorUtils.buildAccessCode(VisitorUtils.encodeCode(srcQRCode), visitTime, leaveTime);
        return realQRCode;
    }

    private void showAppointItem(AppointItem item) {
        if (item == null) return;

        qrCodeTextView.setVisibility(View.GONE);
        visitorNameView.setText(VisitorUtil.trimOrDash(item.getVisitorName()));

        String arriveTime = item.getVisitStartTime();
        String leaveTime = item.getVisitEndTime();
        // A visit with no actual end time falls back to the planned end, so a visitor still on
        // site shows a leave time and the code still gets an end time.
        if (leaveTime == null) {
            leaveTime = item.getPlannedEndTime();
        }

        arriveTimeView.setText(VisitorUtil.trimOrDash(VisitorUtils.formatServerTime(arriveTime)));
        leaveTimeView.setText(VisitorUtil.trimOrDash(VisitorUtils.formatServerTime(leaveTime)));
        carNumberView.setText(VisitorUtil.trimOrDash(item.getPlateNo()));
        final String realQRCode = buildRealQRCode(item.getVisitStartTime(), leaveTime, item.getQRCode());
        qrCodeView.post(() -> postQRCodeForItem(realQRCode));
    }


    private void postQRCodeForItem(String realQRCode) {
        displayQRCode(realQRCode);
    }

    private void displayQRCode(String qrCode) {
        AppLogger.debug(TAG, "displayQRCode: qrCode = " + qrCode);
        this.qrCode = qrCode;

        // The wait dialog stays up until doFinally hides it, which happens on both success and
        // error.
        showWait(getString(R.string.bbg_vmphone_creating_qrcode));
        // checkQRCode emits the stored code or an error; the map renders the bitmap on the
        // computation scheduler, and the result or error is delivered on the main thread.
        disposable = Single.create(emitter -> checkQRCode(emitter))
                .observeOn(Schedulers.computation())
                .map(s -> createQRBitmap(qrCode))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideWait())
                .doOnError(e -> onBitmapError(e))
                .subscribe(bitmap -> showQRBitmap(bitmap), throwable -> onQRCodeLoadError(throwable));
    }

    private void checkQRCode(SingleEmitter emitter) throws Exception {
        if (TextUtils.isEmpty(qrCode)) {
            // For a null or empty code, the error message is the localized string that
            // onQRCodeLoadError later shows as a toast.
            emitter.onError(new Throwable(getString(R.string.bbg_vmphone_qrcode_null)));
        } else {
            emitter.onSuccess(qrCode);
        }
    }

    private Bitmap createQRBitmap(String content) throws Exception {
        // The 200 dp size is converted to pixels, so the code has the same physical size on every
        // screen density.
        return QrCodeUtils.createQrCode(content, DensityUtil.dpToPx(this, 200));
    }

    /**
     * Runs before the subscriber's error callback and shows the text that showAppointItem and
     * showAppointResponse hid.
     */
    private void onBitmapError(Throwable e) throws Exception {
        qrCodeTextView.setVisibility(View.VISIBLE);
    }

    private void showQRBitmap(Bitmap bitmap) throws Exception {
        qrCodeView.setImageBitmap(bitmap);
        qrCodeView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The click handler captures this bitmap, so a tap always opens the code that was actually
        // rendered.
        qrCodeView.setOnClickListener(v -> onQRCodeClick(bitmap, v));
    }

    private void onQRCodeClick(Bitmap bitmap, View v) {
        // The viewer is created once and then reused, and its image is set only when it is
        // created.
        if (imageViewer == null) {
            imageViewer = new ImageViewer();
            imageViewer.setImage(new BitmapDrawable(getResources(), bitmap));
        }
        imageViewer.show(getSupportFragmentManager(), imageViewer.getClass().getSimpleName());
    }

    private void onQRCodeLoadError(Throwable throwable) throws Exception {
        // The message comes either from checkQRCode's Throwable or from an exception thrown while
        // rendering; the failure picture then replaces the code.
        showToast(throwable.getMessage());
        qrCodeView.setImageResource(R.mipmap.bbg_vmphone_pic_fail);
    }
}
