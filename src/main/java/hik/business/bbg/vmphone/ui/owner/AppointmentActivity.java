/*
 * Screen where an owner fills in a visitor appointment: name, gender, ID card, phone, a plate
 * number split into a province prefix and the rest, visit times, visitor count, reason and an
 * optional face photo. onCreate wires input filters and click handlers, and prefills the fields
 * when an AppointItem arrives for a repeat appointment. submitAppointRequest builds an
 * AppointRequestV2 from the fields and passes it, with the image path, to the presenter, which
 * answers through addAppointmentV2Success or addAppointmentV2Fail. The photo path arrives through
 * onActivityResult. Both time fields share one lazily built picker that writes into whichever view
 * opened it.
 */
package hik.business.bbg.vmphone.ui.owner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.data.api.VisitorApi;
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.data.bean.AppointRequestV2;
import hik.business.bbg.vmphone.data.bean.AppointResponseV2;
import hik.business.bbg.vmphone.data.bean.VisitorInfoV2;
import hik.business.bbg.vmphone.ui.owner.passage.DetailActivity;
import hik.business.bbg.vmphone.ui.record.list2.RecordListActivity;
import hik.business.bbg.vmphone.util.DatePattern;
import hik.business.bbg.vmphone.util.FinishReceiver;
import hik.business.bbg.vmphone.widget.ProvinceGridDialog;
import hik.common.bbg.picktime.TimePickDialog;

import java.io.File;
import java.util.Calendar;

import unnamed.AppointmentCharFilter;
import unnamed.CharacterFilters;
import unnamed.ForbiddenCharFilter;
import unnamed.MaxNumberInputFilter;
import unnamed.AllCapsTransformation;
import unnamed.ArrowRotationHelper;
import unnamed.HiAccountUtils;
import unnamed.VisitorUtils;
import unnamed.FaceCaptureLauncher;

/**
 * 访客预约
 */
public class AppointmentActivity extends MvpBaseActivity<AppointmentContract.AppointmentView, AppointmentPresenter>
        implements AppointmentContract.AppointmentView {
    private static final String TAG = AppointmentActivity.class.getSimpleName();

    /**
     * Intent extra key for an AppointItem; when present, the screen switches to a repeat
     * appointment with its fields prefilled.
     */
    public static final String EXTRA_VISIT_RECORD = "extra_visit_record";  // 再次预约

    /**
     * Time field the shared picker writes into; pickTime sets it before showing the dialog, and
     * the confirm action reads it.
     */
    private TextView mTvTime;
    /**
     * Created on the first province pick and reused afterwards, so it keeps its selection between
     * openings.
     */
    private ProvinceGridDialog mProvinceGridDialog;
    private TimePickDialog mTimePickDialog;

    /**
     * Local face image path set in onActivityResult; it stays null when no photo is chosen and is
     * passed on as null.
     */
    private String mImagePath;
    private ScrollView mScrollView;
    private EditText mTvCarNumber;
    private TextView mTvProvince;
    private View mBtnSubmit;
    private TextView mTvArriveTime;
    private TextView mTvLeaveTime;
    private TextView mTvVisitorPhone;
    private TextView mTvVisitorIDCard;
    private RadioGroup mRgSex;
    private EditText mTvVisitorName;
    private EditText mTvVisitorCount;
    private TextView mTvUploadFace;
    private ImageView mIvFace;
    private ImageView mIvArrowProvince;
    private EditText mEtVisitReason;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private FinishReceiver mFinishReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_vmphone_activity_appointment);
        TitleBar titleBar = TitleBar.fromActivity(this)
                .setLeftIconClickListener(v -> finish());

        mTvCarNumber = findViewById(R.id.tv_car_number);
        mTvProvince = findViewById(R.id.tv_province);
        mScrollView = findViewById(R.id.scroll_view);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mTvArriveTime = findViewById(R.id.tv_arrive_time);
        mTvLeaveTime = findViewById(R.id.tv_leave_time);
        mTvVisitorPhone = findViewById(R.id.tv_visitor_phone);
        mTvVisitorIDCard = findViewById(R.id.tv_visitor_idcard);
        mRgSex = findViewById(R.id.rg_sex);
        mTvVisitorName = findViewById(R.id.tv_visitor_name);
        mTvVisitorCount = findViewById(R.id.tv_visitor_count);
        mTvUploadFace = findViewById(R.id.tv_upload_face);
        mIvFace = findViewById(R.id.iv_face);
        mIvArrowProvince = findViewById(R.id.iv_arrow_province);
        mEtVisitReason = findViewById(R.id.et_visitor_reason);

        CharacterFilters characterFilters = CharacterFilters.create();
        AppointmentCharFilter appointmentCharFilter = new AppointmentCharFilter();
        ForbiddenCharFilter forbiddenCharFilter = new ForbiddenCharFilter();

        // Holds the plate without its province prefix, which lives in mTvProvince, and is capped
        // at 7 characters. A transformation method only changes what is displayed, not getText(),
        // so submitAppointRequest upper-cases the text itself.
        mTvCarNumber.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(7), forbiddenCharFilter, appointmentCharFilter, characterFilters
        });
        mTvCarNumber.setTransformationMethod(new AllCapsTransformation());

        // Visitor name is capped at 32 characters and the visit reason at 50.
        mTvVisitorName.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32), forbiddenCharFilter, characterFilters, appointmentCharFilter
        });
        mEtVisitReason.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50), CharacterFilters.createDefault()});

        mTvVisitorCount.setFilters(new InputFilter[]{new MaxNumberInputFilter(10)});

        mTvUploadFace.setOnClickListener(v -> pickFaceImage());
        mIvFace.setOnClickListener(v -> pickFaceImage());

        mTvArriveTime.setOnClickListener(v -> pickTime(mTvArriveTime));
        mTvLeaveTime.setOnClickListener(v -> pickTime(mTvLeaveTime));

        mTvProvince.setOnClickListener(v -> pickProvince());
        mBtnSubmit.setOnClickListener(v -> submitAppointRequest());

        // 是否是再次预约
        Intent intent = getIntent();
        // A non-null item means a repeat appointment: prefill from it and use the "appoint again"
        // title without the record-list icon.
        AppointItem appointItem = intent.getParcelableExtra(EXTRA_VISIT_RECORD);
        if (appointItem != null) {
            titleBar.setCenterTitleRes(R.string.bbg_vmphone_appoint_again);

            mTvVisitorName.setText(appointItem.getVisitorName());
            mRgSex.check(VisitorUtils.getGenderRadioId(appointItem.getGender()));

            String certificateNo = appointItem.getCertificateNo();
            // The ID field is prefilled only for identity-type certificates; other certificate
            // types leave it empty.
            if (appointItem.getCertificateType() == VisitorApi.CERTIFICATE_TYPE_IDENTITY) {
                mTvVisitorIDCard.setText(certificateNo);
            }
            mTvVisitorPhone.setText(appointItem.getPhoneNo());

            String carNumber = appointItem.getPlateNo();
            // Plates of two or more characters are split: the first character goes to the province
            // view and the trimmed rest to the number field. For example, "A12345" gives "A" and
            // "12345". Empty and one-character plates are skipped.
            if (!TextUtils.isEmpty(carNumber) && carNumber.length() > 1) {
                mTvProvince.setText(carNumber.substring(0, 1));
                mTvCarNumber.setText(carNumber.substring(1).trim());
            }
        } else {
            // Only a new appointment gets the record-list icon, which opens RecordListActivity and
            // tells it this screen is the source page.
            titleBar.setCenterTitleRes(R.string.bbg_vmphone_visitor_appoint)
                    .setRightIconRes(R.mipmap.bbg_vmphone_ic_jilu)
                    .setRightIconClickListener(v -> Navigator.of(this, RecordListActivity.class)
                            .withExtra("extra_from_page", AppointmentActivity.class).start());
        }

        mFinishReceiver = FinishReceiver.register(this);

        // 获得焦点的时候，滑动键盘上来
        KeyboardUtil.observeSoftKeyboard(this, (isSoftKeyboardOpened, keyboardHeight) -> {
            // When the keyboard closes, clear focus so that no field keeps the cursor.
            if (!isSoftKeyboardOpened) {
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
            } else if (mTvCarNumber.isFocused() || mTvVisitorIDCard.isFocused()) {
                // Scrolls to the bottom of the content: offset = bottom of the last child + bottom
                // padding − (scrollY + height). For example, a child bottom of 2000, padding 0,
                // scrollY 1200 and height 600 give a 200 px scroll.
                int offset = mScrollView.getChildAt(mScrollView.getChildCount() - 1).getBottom()
                        + mScrollView.getPaddingBottom() - (mScrollView.getScrollY() + mScrollView.getHeight());
                mScrollView.smoothScrollBy(0, offset);
            }
        });
        // 弹出输入键盘
        mTvVisitorName.postDelayed(() -> KeyboardUtil.showSoftInput(mTvVisitorName), 500);
    }

    @Override
    public void onDestroy() {
        // Unregister before super.onDestroy so the receiver is released while the activity is
        // still valid.
        FinishReceiver.unregister(this, mFinishReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data are handed on; FaceCaptureLauncher decides by
        // requestCode whether the result is its own.
        if (resultCode == Activity.RESULT_OK && data != null) {
            FaceCaptureLauncher.handleActivityResult(this, requestCode, data, imagePath -> {
                mImagePath = imagePath;
                mIvFace.setVisibility(View.VISIBLE);
                mIvFace.setImageURI(Uri.fromFile(new File(mImagePath)));
                // INVISIBLE rather than GONE keeps the upload prompt's layout space, so the
                // preview does not shift the form.
                mTvUploadFace.setVisibility(View.INVISIBLE);
            });
        }
    }

    /**
     * 预约成功
     */
    @Override
    public void addAppointmentV2Success(@NonNull final AppointResponseV2 appointResponse) {
        // Opens the detail screen with the response and a flag marking it as a newly created
        // appointment.
        Navigator.of(this, DetailActivity.class)
                .withExtra("extra_show_new_appoint", true)
                .withExtra("extra_record_info", appointResponse)
                .start();
    }

    /**
     * 预约失败
     */
    @Override
    public void addAppointmentV2Fail(@NonNull final String msg) {
        showToast(msg);
    }

    /**
     * 创建预约
     */
    private void submitAppointRequest() {
        // The count defaults to 1 when the field is blank. Non-numeric text, or a number beyond
        // int range such as "99999999999", throws NumberFormatException, which aborts the submit
        // with a toast.
        int count = 1;
        String visitorCountStr = mTvVisitorCount.getText().toString().trim();
        if (!TextUtils.isEmpty(visitorCountStr)) {
            try {
                count = Integer.parseInt(visitorCountStr);
            } catch (NumberFormatException ignore) {
                showToast("请输入正确的来访人数");
                return;
            }
        }

        AppointRequestV2 request = new AppointRequestV2();
        request.setReceptionistId(HiAccountUtils.getPersonId());
        String arriveTimeStr = mTvArriveTime.getText().toString().trim();
        // Times are sent in UI format here; the presenter validates them and then converts them to
        // server format.
        request.setVisitStartTime(arriveTimeStr);
        String leaveTimeStr = mTvLeaveTime.getText().toString().trim();
        request.setVisitEndTime(leaveTimeStr);
        request.setPersonNum(count);

        String visitPurpose = mEtVisitReason.getText().toString().trim();
        if (!TextUtils.isEmpty(visitPurpose)) {
            request.setVisitPurpose(visitPurpose);
        }

        VisitorInfoV2 visitorInfo = new VisitorInfoV2();
        String certificateNo = mTvVisitorIDCard.getText().toString().trim();
        // The certificate type is set to identity only when a number was entered, so an empty ID
        // field sends neither value.
        if (!TextUtils.isEmpty(certificateNo)) {
            visitorInfo.setCertificateNo(certificateNo);
            visitorInfo.setCertificateType(VisitorApi.CERTIFICATE_TYPE_IDENTITY);
        }

        visitorInfo.setVisitorName(mTvVisitorName.getText().toString().trim());
        // Gender is 1 when rb_male is checked and 2 otherwise, including when no button is checked
        // (id −1).
        visitorInfo.setGender(mRgSex.getCheckedRadioButtonId() == R.id.rb_male ? 1 : 2);
        visitorInfo.setPhoneNo(mTvVisitorPhone.getText().toString().trim());

        String carNumber = mTvCarNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(carNumber)) {
            // The plate sent is the province text followed by the upper-cased number. The province
            // text is not trimmed here.
            visitorInfo.setPlateNo(mTvProvince.getText().toString() + carNumber.toUpperCase());
        }

        request.setVisitorInfo(visitorInfo);
        // The presenter may change the request's times in place before sending.
        presenter.addAppointmentV2(request, mImagePath);
    }

    /**
     * 上传本地照片或者使用相机采集
     */
    private void pickFaceImage() {
        // The camera permission is requested before the capture launcher opens; on denial only a
        // toast appears and no picker opens.
        PermissionUtils.permission(new String[]{PermissionConstants.CAMERA})
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        FaceCaptureLauncher.fromActivity(AppointmentActivity.this).builder().show();
                    }

                    @Override
                    public void onDenied() {
                        showToast("获取相机权限失败");
                    }
                })
                .request();
    }

    /**
     * 车牌省份简称选择
     */
    private void pickProvince() {
        // The previous selection is preselected only when the dialog is first built; later
        // openings rely on setSelection from item clicks.
        if (mProvinceGridDialog == null) { // 懒加载
            mProvinceGridDialog = new ProvinceGridDialog();
            // 回显之前选中的
            mProvinceGridDialog.selectProvince(mTvProvince.getText().toString().trim());
            mProvinceGridDialog.setOnItemClickListener((parent, view, position, id) -> {
                mProvinceGridDialog.dismiss();
                // Storing the clicked position keeps the choice highlighted the next time the
                // reused dialog shows.
                mProvinceGridDialog.setSelection(position);
                String province = mProvinceGridDialog.getItems().get(position);
                mTvProvince.setText(province);
            });
            // The arrow is rotated both on show and on dismiss, so it flips open and then back.
            mProvinceGridDialog.setOnDismissListener(dialog -> ArrowRotationHelper.rotate(mIvArrowProvince));
        }
        mProvinceGridDialog.show(getSupportFragmentManager(), "province");
        ArrowRotationHelper.rotate(mIvArrowProvince);
    }

    /**
     * 时间选择，带时分
     */
    private void pickTime(TextView view) {
        // Must be set before the dialog shows, because the shared confirm action writes into
        // whichever view is stored here.
        mTvTime = view;

        // 初始化
        if (mTimePickDialog == null) {
            // 访客预约，默认有效期一年
            Calendar calendar = Calendar.getInstance();
            long startTime = calendar.getTimeInMillis();
            // The range runs from now to the same moment one year later, and is fixed when the
            // dialog is first built, so reopening it later keeps that original range.
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
            long endTime = calendar.getTimeInMillis();
            mTimePickDialog = TimePickDialog.newInstance("yyyyMMddHHmm", 2);
            mTimePickDialog.setRange(startTime, endTime);
            mTimePickDialog.setTitle("选择时间");
            mTimePickDialog.setCancelAction(() -> mTimePickDialog.dismiss());
            mTimePickDialog.setConfirmAction(extraSelectTimes -> {
                mTimePickDialog.dismiss();
                // Only the first selected time is used, formatted with the same UI pattern that
                // pickTime later parses back.
                String time = DatePattern.UI_FORMAT.format(extraSelectTimes[0]);
                mTvTime.setText(time);
            });
        }

        // 回显日期
        long time = VisitorUtils.getViewTimeMillis(mTvTime, DatePattern.UI_FORMAT);
        // A negative value means the field holds no time. In that case the display date falls back
        // to the arrival time plus one minute; for example 10:59 becomes 11:00, because Calendar
        // rolls minute 60 into the hour. If the arrival field is empty too, the display date is
        // left as it was last set.
        if (time < 0L) {
            long arriveTime = VisitorUtils.getViewTimeMillis(mTvArriveTime, DatePattern.UI_FORMAT);
            if (arriveTime > 0L) {
                // 结束时间从开始时间加一分钟往后开始
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(arriveTime);
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
                time = calendar.getTimeInMillis();
                mTimePickDialog.setDisplayDate(time);
            }
        } else {
            mTimePickDialog.setDisplayDate(time);
        }
        mTimePickDialog.show(getSupportFragmentManager(), mTimePickDialog.getClass().getSimpleName());
    }
}
