/*
 * Shows the signed-in resident's access QR code, or a no-room placeholder for non-residents.
 * onCreate picks the layout from ResidentDataManager. For residents it binds the name, image and
 * tip views and then asks the presenter to load. The presenter calls back into showQrCode or
 * showError, and both write to those bound views. Tapping a loaded code opens an enlarged viewer
 * that is built once and reused.
 */
package hik.business.bbg.cpaphone.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.roommanage.empty.NoRoomFragment;
import hik.business.bbg.cpaphone.views.dialog.ImageViewer;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;

import unnamed.ResidentDataManager;
import unnamed.RoomSession;
import unnamed.StatusBarUtils;

/**
 * 二维码界面
 */
public class QRCodeActivity extends MvpBaseActivity<QRCodeContract.IQRCodeView, QRCodePresenter> implements QRCodeContract.IQRCodeView {

    /**
     * Bound only in the resident branch of onCreate; showQrCode and showError both rely on it
     * being set before the presenter calls back.
     */
    private TextView tipView;
    private ImageView qrCodeView;
    /**
     * Created lazily on the first tap of a loaded code and reused for later taps.
     */
    private ImageViewer imageViewer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-residents get the delegate layout with a title bar and the no-room fragment instead of
        // the code. tipView and qrCodeView are only bound in the other branch, so the presenter is
        // only asked to load there.
        if (!ResidentDataManager.getInstance().isResident()) {
            setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);
            TitleBar.with(this).setTitle(R.string.bbg_cpaphone_qrcode_passage).setOnBackClickListener(this::onTitleBackClick);
            NoRoomFragment.newInstance(4).show(getSupportFragmentManager(), R.id.fl_content);
        } else {
            setContentView(R.layout.bbg_cpaphone_activity_qrcode);
            // When the status bar needs room at the top, only the root's top padding is replaced
            // with the status bar height; the other three sides keep their padding.
            if (StatusBarUtils.needsTopPadding(this)) {
                int top = StatusBarUtils.getStatusBarHeight(this);
                View root = findViewById(R.id.qrcode_root);
                root.setPadding(root.getPaddingLeft(), top, root.getPaddingRight(), root.getPaddingBottom());
            }
            findViewById(R.id.iv_close_page).setOnClickListener(this::onCloseClick);
            TextView tvName = findViewById(R.id.tv_user_name);
            tvName.setText(RoomSession.getInstance().getUserName());
            qrCodeView = findViewById(R.id.iv_qrcode);
            tipView = findViewById(R.id.tv_tip);
            presenter.loadQrCode();
        }
    }

    private void onTitleBackClick(View v) {
        finish();
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Returns true only for residents, who get the full-screen code layout; non-residents see the
     * title-bar layout.
     */
    @Override
    public boolean isDarkStatusBar() {
        return ResidentDataManager.getInstance().isResident();
    }

    @Override
    public void showQrCode(@NonNull Bitmap bitmap) {
        tipView.setText(R.string.bbg_cpaphone_qrcode_hint);
        qrCodeView.setImageBitmap(bitmap);
        // Tapping to enlarge is enabled only once a bitmap has been shown, so the placeholder
        // image set by showError gets no listener from this path.
        qrCodeView.setOnClickListener(this::onQrCodeClick);
    }

    private void onQrCodeClick(View view) {
        // The viewer takes the drawable when it is first created; later taps show that same
        // drawable again.
        if (imageViewer == null) {
            imageViewer = new ImageViewer();
            imageViewer.setImage(qrCodeView.getDrawable());
        }
        imageViewer.show(getSupportFragmentManager(), "mImageViewer");
    }

    @Override
    public void showError(int code, @NonNull String msg) {
        // Code -1 comes from the presenter's own checks and from non-API failures, so its message
        // is shown as given. The no-card code maps to its own string. 420606216 and every other
        // code fall back to the generic failure string.
        switch (code) {
            case -1:
                tipView.setText(msg);
                break;
            case 77668385:
                tipView.setText(R.string.bbg_cpaphone_person_have_no_card);
                break;
            case 420606216:
                tipView.setText(R.string.bbg_cpaphone_qrcode_failed);
                break;
            default:
                tipView.setText(R.string.bbg_cpaphone_qrcode_failed);
                break;
        }
        // Whatever the code, the QR image is replaced by the placeholder resource.
        qrCodeView.setImageResource(R.mipmap.bbg_cpaphone_ewt_qst);
    }
}
