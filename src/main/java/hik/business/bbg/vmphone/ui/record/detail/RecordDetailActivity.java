/*
 * Shows the full detail of one visit record and, unless its status is INVALID, adds a passage
 * button to the title bar that opens the pass page matching the page this one was opened from. The
 * record arrives either as an AppointItem extra, shown at once, or as a QR string. For a QR string
 * the origin is set to RegisterActivity and RecordDetailPresenter looks the record up, answering
 * through getVisitItemByQRCodeSuccess or getVisitItemByQRCodeFail. showVisitItem fills every field
 * and, when the record has both a picture URI and a server code, requests the picture, which
 * returns through getRecordPictureResult and is loaded with Glide.
 */
package hik.business.bbg.vmphone.ui.record.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.data.api.VisitorApi;
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.data.enums.VisitorStatus;
import hik.business.bbg.vmphone.entry.VisitDetailProtocol;
import hik.business.bbg.vmphone.ui.owner.AppointmentActivity;
import hik.business.bbg.vmphone.ui.owner.passage.DetailActivity;
import hik.business.bbg.vmphone.ui.property.RegisterActivity;
import hik.business.bbg.vmphone.ui.property.passage.PassageActivity;
import hik.common.ebg.imageviewer.ImageViewActivity;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.Arrays;

import unnamed.AppLogger;
import unnamed.CardQrCodec;
import unnamed.ItemViewHolder;
import unnamed.VisitorUtils;

/**
 * 访问记录详情界面
 */

public class RecordDetailActivity
        extends MvpBaseActivity<RecordDetailContract.RecordDetailView, RecordDetailPresenter>
        implements RecordDetailContract.RecordDetailView {

    private static final String TAG = "RecordDetailActivity";
    /**
     * Holds a Class object naming the page that opened this one; the passage button compares it by
     * identity to pick the pass page.
     */
    public static final String EXTRA_FROM_PAGE = "extra_from_page";
    public static final String EXTRA_VISIT_ITEM = "extra_visit_item";
    /**
     * Used only when EXTRA_VISIT_ITEM is absent.
     */
    public static final String EXTRA_VISIT_QRCODE = "extra_visit_qrcode";

    private ItemViewHolder mViewHolder;

    private TitleBar mTitleBar;

    /**
     * Either AppointmentActivity or RegisterActivity gives the passage button a target; any other
     * value, or null, makes a tap do nothing.
     */
    private Class mFromPage;

    private String mQRCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_vmphone_activity_record_detail);
        mTitleBar = TitleBar.fromActivity(this)
                .setCenterTitleRes(R.string.bbg_vmphone_visitor_detail)
                .setLeftIconClickListener(v -> finish())
                .setRightIconVisibility(View.GONE);
        // Wraps the content root, and all field lookups and text updates go through this holder.
        mViewHolder = ItemViewHolder.create(findViewById(android.R.id.content));

        AppointItem item = getIntent().getParcelableExtra(EXTRA_VISIT_ITEM);
        mFromPage = (Class) getIntent().getSerializableExtra(EXTRA_FROM_PAGE);

        // With no item and an empty QR string, the page keeps its layout defaults and sends no
        // request.
        if (item != null) {
            showVisitItem(item);
        } else {
            mQRCode = getIntent().getStringExtra(EXTRA_VISIT_QRCODE);
            AppLogger.debug(TAG, "onCreate: mQRCode = " + mQRCode);
            if (!TextUtils.isEmpty(mQRCode)) {
                // The decoded fields are only logged; the lookup uses the raw string.
                String[] decodeFields = CardQrCodec.decodeFields(mQRCode);
                AppLogger.debug(TAG, "onCreate: decode = " + Arrays.toString(decodeFields));
                // A page opened by QR code always routes the passage button to PassageActivity.
                mFromPage = RegisterActivity.class;
                presenter.getVisitItemByQRCode(mQRCode);
            }
        }
    }

    @Override
    public void getVisitItemByQRCodeSuccess(@NonNull AppointItem item) {
        showVisitItem(item);
    }

    @Override
    public void getVisitItemByQRCodeFail(@NonNull String msg) {
        showToast(msg);
    }

    @Override
    public void getRecordPictureResult(@Nullable String imageUrl) {
        ImageView imageView = mViewHolder.getView(R.id.iv_visitor_image);
        // The background is cleared before either branch, so only the loaded image or the no-face
        // picture remains.
        imageView.setBackground(null);
        if (!TextUtils.isEmpty(imageUrl)) {
            //人脸大图拿到之后，设置图片，并设置点击事件，点击之后放大
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.bbg_vmphone_ic_default_face)
                    .error(R.mipmap.bbg_vmphone_ic_no_face);
            Glide.with(this).load(imageUrl).apply(options).into(imageView);
            //添加点击事件，在点击后放大图像
            imageView.setOnClickListener(v -> ImageViewActivity.startWithPath(this, imageUrl, true));
        } else {
            // The presenter reports a failed lookup as an empty URL, so failures also land here,
            // and no zoom click listener is attached.
            imageView.setImageResource(R.mipmap.bbg_vmphone_ic_no_face);
        }
    }

    private void showVisitItem(@NonNull AppointItem item) {
        // Visitor status 3 (INVALID) gets no passage action in the title bar.
        if (item.getVisitorStatus() != VisitorStatus.INVALID) {
            mTitleBar.setRightTextRes(R.string.bbg_vmphone_visitor_passage)
                    .setRightTextClickListener(v -> {
                        // Both targets receive the item under "extra_record_info"; PassageActivity
                        // therefore takes its AppointItem path.
                        if (mFromPage == AppointmentActivity.class) {
                            Navigator.of(RecordDetailActivity.this, DetailActivity.class)
                                    .withExtra("extra_record_info", item)
                                    .start();
                        } else if (mFromPage == RegisterActivity.class) {
                            Navigator.of(RecordDetailActivity.this, PassageActivity.class)
                                    .withExtra("extra_record_info", item)
                                    .start();
                        }

                    });
        }

        TextView statusView = mViewHolder.getView(R.id.tv_visited_status);
        VisitorUtils.bindVisitStatus(statusView, item.getVisitorStatus());

        // The protocol comes from another module and is checked for null before use; the container
        // is made visible only when that module supplies a view.
        VisitDetailProtocol visitDetailProtocol = HiModuleManager.getInstance().getNewObjectWithInterface(VisitDetailProtocol.class);
        if (visitDetailProtocol != null) {
            View view = visitDetailProtocol.getViewWithRegionIndexCode(this, item.getReceptionistId());
            if (view != null) {
                FrameLayout container = mViewHolder.getView(R.id.fl_region_container);
                container.setVisibility(View.VISIBLE);
                // Index 0 places the region view before any children already in the container.
                container.addView(view, 0);
            }
        }

        mViewHolder.setText(R.id.tv_visited_owner, getText(item.getReceptionistName()));

        String visitTime = item.getVisitStartTime();
        String leaveTime = item.getVisitEndTime();
        // Same fallback as the list row: the planned end is used when the actual end is missing.
        if (leaveTime == null) {
            leaveTime = item.getPlannedEndTime();
        }

        mViewHolder.setText(R.id.tv_arrive_time, getText(VisitorUtils.formatServerTime(visitTime)));
        mViewHolder.setText(R.id.tv_leave_time, getText(VisitorUtils.formatServerTime(leaveTime)));
        mViewHolder.setText(R.id.tv_visitor_reason, getText(item.getVisitPurpose()));
        mViewHolder.setText(R.id.tv_visitor_name, getText(item.getVisitorName()));
        // The visitor count row is always hidden on this page.
        mViewHolder.setVisibility(R.id.fl_visitor_count, View.GONE);
        mViewHolder.setText(R.id.tv_visitor_phone, getText(item.getPhoneNo()));
        mViewHolder.setText(R.id.tv_visitor_sex, VisitorUtils.getGenderText(item.getGender()));

        // The certificate number is shown only for the identity certificate type; for other types
        // the field keeps its layout default.
        if (item.getCertificateType() == VisitorApi.CERTIFICATE_TYPE_IDENTITY) {
            mViewHolder.setText(R.id.tv_visitor_idcard, getText(item.getCertificateNo()));
        }

        mViewHolder.setText(R.id.tv_visitor_plate_no, getText(item.getPlateNo()));

        String picUri = item.getPicUri();
        String svrIndexCode = item.getSvrIndexCode();
        // The image view is made visible even when no picture request follows, so it then shows
        // its layout default.
        mViewHolder.setVisibility(R.id.iv_visitor_image, View.VISIBLE);
        if (!TextUtils.isEmpty(picUri) && !TextUtils.isEmpty(svrIndexCode)) {
            presenter.getRecordPicture(picUri, svrIndexCode);
        }
    }

    /**
     * Null and empty strings both become "-"; other text is returned unchanged.
     */
    private String getText(String text) {
        return TextUtils.isEmpty(text) ? "-" : text;
    }

}
