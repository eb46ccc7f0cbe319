/*
 * Displays a passage QR code for the current room. The ViewModel fetches a bar code string,
 * renders it into a 200dp bitmap and posts an ApiResponse2<Bitmap>. showQrCode turns that response
 * into either the image or a tip text chosen by the response code. Problems detected locally use
 * code "-1" with their own message, so the activity can show that message directly. If the home
 * cache has no rooms, the activity uses a delegate layout with a NoRoomFragment and a light status
 * bar, and makes no request.
 */
package hik.business.bbg.cpaphone.ui.owner.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.log.LogType;
import hik.business.bbg.cpaphone.ui.owner.room.empty.NoRoomFragment;
import hik.business.bbg.cpaphone.views.dialog.ImageViewer;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import unnamed.ApiResponse2;
import unnamed.CisSource;
import unnamed.DensityUtil;
import unnamed.HomeRepository;
import unnamed.OperationLogger;
import unnamed.QrCodeResponse;
import unnamed.QrCodeUtils;
import unnamed.StatusBarHelper;

public class QRCodeActivity extends BaseActivity {

    public static final class QRCodeViewModel extends RxViewModel {

        private final CisSource repository = HomeRepository.getInstance().getCisSource();

        /**
         * Carries both success and failure; a failed result has no bitmap.
         */
        private final MutableLiveData<ApiResponse2<Bitmap>> qrCodeLiveData = new MutableLiveData<>();

        public MutableLiveData<ApiResponse2<Bitmap>> getQrCodeLiveData() {
            return qrCodeLiveData;
        }

        public void loadQrCode() {
            // Without a room code no request is made. setValue delivers the "-1" error
            // synchronously, which only reaches the screen because onCreate registers the observer
            // before calling loadQrCode.
            if (TextUtils.isEmpty(HomeRepository.getInstance().getHomeCache().getCurrentRoomCode())) {
                qrCodeLiveData.setValue(new ApiResponse2<Bitmap>("-1", "房屋信息为空"));
                return;
            }
            // Conversion to a bitmap happens inside map, so subscribers only ever receive
            // ApiResponse2<Bitmap>.
            repository.getQrCode()
                    .map(this::buildQrBitmap)
                    .compose(getTransformer())
                    .compose(Transformers.singleSchedulers())
                    .subscribe(Observers.responseObserver(false, this::publishResult));
        }

        private ApiResponse2<Bitmap> buildQrBitmap(ApiResponse2<QrCodeResponse> response) throws Exception {
            QrCodeResponse qrCodeResponse = response.getData();
            // A server failure or an empty bar code keeps the server's code and message but
            // carries no data, so showQrCode's switch chooses the tip from that code.
            if (!response.isSuccess() || qrCodeResponse == null || TextUtils.isEmpty(qrCodeResponse.getBarCode())) {
                return new ApiResponse2<>(response.getCode(), response.getMsg());
            }
            // The 200dp size is converted to pixels using the application context, because the
            // ViewModel holds no activity.
            Bitmap bitmap = QrCodeUtils.createQrCode(qrCodeResponse.getBarCode(), DensityUtil.dp2px(getContext(), 200));
            if (bitmap == null) {
                return new ApiResponse2<>("-1", "二维码生成失败");
            }
            // Success keeps the server's code and message and adds the rendered bitmap as data.
            ApiResponse2<Bitmap> result = new ApiResponse2<>(response.getCode(), response.getMsg());
            result.setData(bitmap);
            return result;
        }

        private void publishResult(ApiResponse2<Bitmap> response) {
            // Logs every stream outcome with its success flag before posting. The early "-1"
            // return in loadQrCode bypasses this method and is not logged.
            OperationLogger.logOperation(LogType.TYPE_QRCODE_PASSAGE, response.isSuccess());
            qrCodeLiveData.postValue(response);
        }

        private Context getContext() {
            return HiFrameworkApplication.getInstance();
        }

    }

    private ImageViewer imageViewer;

    private EmptyView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-rooms branch uses another layout with a title bar and returns before any
        // ViewModel exists. isDarkStatusBar reads the same flag, so the status bar matches the
        // chosen layout.
        if (HomeRepository.getInstance().getHomeCache().hasNoRooms()) {
            setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);
            TitleBar.fromActivity(this)
                    .setCenterTitleRes(R.string.bbg_cpaphone_qrcode_passage)
                    .setLeftIconClickListener(this::onBackClick);
            NoRoomFragment fragment = NoRoomFragment.newInstance(4);
            fragment.show(getSupportFragmentManager(), R.id.fl_content);
            return;
        }

        setContentView(R.layout.bbg_cpaphone_activity_qrcode);
        // With a translucent status bar the page would start underneath it, so the root's top
        // padding is replaced by the status bar height while the other paddings are kept.
        if (StatusBarHelper.isTranslucent(this)) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            View root = findViewById(R.id.qrcode_root);
            root.setPadding(root.getPaddingLeft(), statusBarHeight,
                    root.getPaddingRight(), root.getPaddingBottom());
        }
        findViewById(R.id.iv_close_page).setOnClickListener(this::onCloseClick);
        ((TextView) findViewById(R.id.tv_user_name)).setText(HomeRepository.getInstance().getHomeCache().getPersonName());
        emptyView = findViewById(R.id.empty_view);
        QRCodeViewModel viewModel = ViewModelProviders.of(this).get(QRCodeViewModel.class);
        viewModel.getQrCodeLiveData().observe(this, this::showQrCode);
        // The loading state lasts until the first result. showQrCode always switches to content
        // and then shows either the code or a tip.
        emptyView.showLoading();
        viewModel.loadQrCode();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void showQrCode(ApiResponse2<Bitmap> response) {
        ImageView imageView = findViewById(R.id.iv_qrcode);
        TextView textView = findViewById(R.id.tv_tip);
        emptyView.showContent();
        if (response.isSuccess()) {
            textView.setText(R.string.bbg_cpaphone_qrcode_hint);
            imageView.setImageBitmap(response.getData());
            // The click-to-enlarge listener is attached only on success, so the failure
            // placeholder never opens the viewer.
            imageView.setOnClickListener(view -> showImageViewer(imageView, view));
        } else {
            // "-1" is produced locally, so its message is shown as is. The listed server codes map
            // to fixed string resources, and any other code falls back to the generic failure
            // text.
            switch (response.getCode()) {
                case "-1":
                    textView.setText(response.getMsg());
                    break;
                case "0x1911F108":
                    textView.setText(R.string.bbg_cpaphone_qrcode_failed);
                    break;
                // 该人员无卡
                case "0x04a12021":
                    textView.setText(R.string.bbg_cpaphone_person_have_no_card);
                    break;
                default:
                    textView.setText(R.string.bbg_cpaphone_qrcode_failed);
                    break;
            }
            // Every failure replaces the code with the same placeholder image.
            imageView.setImageResource(R.mipmap.bbg_cpaphone_ewt_qst);
        }
    }

    private void showImageViewer(ImageView imageView, View view) {
        // The viewer is created once and captures the drawable at that moment; later clicks reopen
        // the same instance with that drawable.
        if (imageViewer == null) {
            imageViewer = new ImageViewer();
            imageViewer.setQrcodeDrawable(imageView.getDrawable());
        }
        imageViewer.show(getSupportFragmentManager(), "mImageViewer");
    }

    @Override
    public boolean isDarkStatusBar() {
        // Mirrors the branch in onCreate: false for the no-rooms layout, true for the QR layout.
        return !HomeRepository.getInstance().getHomeCache().hasNoRooms();
    }

}
