/*
 * Visitor registration screen that collects the visitor's name, gender, phone, ID number, plate,
 * count, purpose, face photo and visit time window, builds an AppointRequestV2 and hands it to
 * RegisterPresenter. When the presenter reports success, the screen opens PassageActivity. The
 * house and host ids do not come from this form: an optional view supplied by a RegisterProtocol
 * module fills mCommunityId and mPersonId through its callback. The time and province pickers are
 * built on first use and then reused. The face photo path arrives later through onActivityResult,
 * after a camera permission request.
 */
package hik.business.bbg.vmphone.ui.property;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import hik.business.bbg.vmphone.data.bean.AppointRequestV2;
import hik.business.bbg.vmphone.data.bean.AppointResponseV2;
import hik.business.bbg.vmphone.data.bean.VisitorInfoV2;
import hik.business.bbg.vmphone.entry.RegisterProtocol;
import hik.business.bbg.vmphone.ui.property.passage.PassageActivity;
import hik.business.bbg.vmphone.ui.record.list2.RecordListActivity;
import hik.business.bbg.vmphone.util.DatePattern;
import hik.business.bbg.vmphone.util.FinishReceiver;
import hik.business.bbg.vmphone.widget.ProvinceGridDialog;
import hik.common.bbg.picktime.TimePickDialog;
import hik.common.hi.framework.manager.HiModuleManager;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import unnamed.AllCapsTransformation;
import unnamed.AppointmentCharFilter;
import unnamed.ArrowRotationHelper;
import unnamed.CharacterFilters;
import unnamed.FaceCaptureLauncher;
import unnamed.ForbiddenCharFilter;
import unnamed.MaxNumberInputFilter;
import unnamed.VisitorUtils;

public class RegisterActivity extends MvpBaseActivity<RegisterContract.RegisterView, RegisterPresenter>
        implements RegisterProtocol.Callback, RegisterContract.RegisterView {
    public static final String EXTRA_VISIT_RECORD = "extra_visit_record";
    private EditText mTvCarNumber;
    private TextView mTvProvince;
    private ScrollView mScrollView;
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
    private EditText mEtVisitorReason;
    private ImageView mIvArrowProvince;
    /**
     * Path of the captured face photo; it stays null until a capture result arrives and is passed
     * to the presenter as is.
     */
    private String mImagePath;
    /**
     * Set only by onOwnerInfoChanged; stays null when no RegisterProtocol view is shown, which the
     * presenter then rejects at submit time.
     */
    private String mCommunityId;
    private String mPersonId;
    private ProvinceGridDialog mProvinceGridDialog;
    private TimePickDialog mTimePickDialog;
    /**
     * Target of the shared time dialog: pickTime points it at a field before each show, and the
     * confirm action, created only once, writes into whichever field it points to at that moment.
     */
    private TextView mTvTime;
    private FinishReceiver mFinishReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_vmphone_activity_register);
        TitleBar.fromActivity(this)
                .setCenterTitle("访客登记")
                .setLeftIconClickListener(v -> finish())
                .setRightIconRes(R.mipmap.bbg_vmphone_ic_jilu)
                .setRightIconClickListener(v -> Navigator.of(this, RecordListActivity.class).withExtra("extra_from_page", getClass()).start());
        initView();
        initListener();

        FrameLayout flVisitorView = findViewById(R.id.fl_extra_view);
        // The owner picker view comes from another module through HiModuleManager; when none is
        // registered, the container is hidden and the house and host ids stay unset.
        RegisterProtocol registerProtocol = HiModuleManager.getInstance().getNewObjectWithInterface(RegisterProtocol.class);
        if (registerProtocol != null) {
            View visitorView = registerProtocol.getCommunityOwnerView(this, this);
            // Inserted at index 0 with width MATCH_PARENT (-1) and height WRAP_CONTENT (-2), so it
            // sits before any child the layout already has.
            flVisitorView.addView(visitorView, 0, new FrameLayout.LayoutParams(-1, -2));
            flVisitorView.setVisibility(View.VISIBLE);
        } else {
            flVisitorView.setVisibility(View.GONE);
        }
        // Paired with the unregister call in onDestroy.
        mFinishReceiver = FinishReceiver.register(this);
        KeyboardUtil.setKeyboardListener(this, (isOpen, height) -> {
            if (isOpen) {
                // The scroll distance is the content bottom (last child bottom plus bottom
                // padding) minus the visible bottom (scrollY plus height); for example, content
                // bottom 1800, scrollY 600 and height 1000 give a 200 px scroll.
                if (mTvCarNumber.isFocused() || mTvVisitorIDCard.isFocused()) {
                    // 键盘弹出时滚动到底部
                    int bottom = mScrollView.getChildAt(mScrollView.getChildCount() - 1).getBottom() + mScrollView.getPaddingBottom();
                    mScrollView.smoothScrollBy(0, bottom - (mScrollView.getScrollY() + mScrollView.getHeight()));
                }
            } else {
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
            }
        });
        mTvVisitorName.postDelayed(() -> KeyboardUtil.showKeyboard(mTvVisitorName), 500);
    }

    @Override
    public void onDestroy() {
        FinishReceiver.unregister(this, mFinishReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored, so any earlier photo stays in place.
        if (resultCode == RESULT_OK && data != null) {
            // On a capture result, the preview shows the new file and the upload prompt turns
            // INVISIBLE rather than GONE, so its layout space is kept.
            FaceCaptureLauncher.handleActivityResult(this, requestCode, data, path -> {
                mImagePath = path;
                mIvFace.setVisibility(View.VISIBLE);
                mIvFace.setImageURI(Uri.fromFile(new File(mImagePath)));
                mTvUploadFace.setVisibility(View.INVISIBLE);
            });
        }
    }

    @Override
    public void onOwnerInfoChanged(@NonNull Map<String, String> ownerInfo) {
        // 获取到了房主id
        mCommunityId = ownerInfo.get("communityIndexCode");
        // Either value is null when its key is absent; the presenter rejects an empty house or
        // host id at submit time.
        mPersonId = ownerInfo.get("personId");
    }

    @Override
    public void addAppointmentSuccess(@NonNull AppointResponseV2 appointResponse) {
        // 跳转到通行信息
        Navigator.of(this, PassageActivity.class)
                .withExtra("extra_record_info", appointResponse).start();
    }

    @Override
    public void addAppointmentFail(@NonNull String msg) {
        showToast(msg);
    }

    private void initView() {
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
        mEtVisitorReason = findViewById(R.id.et_visitor_reason);

        InputFilter emojiFilter = new ForbiddenCharFilter();
        InputFilter charFilters = CharacterFilters.create();
        InputFilter arrangeCharaterFilter = (InputFilter) new AppointmentCharFilter();
        // Filters run in array order on each edit; the caps transformation changes only what is
        // displayed, so submitAppointRequest still upper-cases the stored text.
        mTvCarNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7), emojiFilter,
                arrangeCharaterFilter, charFilters});
        mTvCarNumber.setTransformationMethod(new AllCapsTransformation());

        mTvVisitorName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32),
                emojiFilter, charFilters, arrangeCharaterFilter});
        // Purpose is limited to 50 characters and uses its own reason filter instead of the emoji
        // and appointment filters.
        mEtVisitorReason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), CharacterFilters.createReasonFilter()});
        mTvVisitorCount.setFilters(new InputFilter[]{new MaxNumberInputFilter(10)});
    }

    private void initListener() {
        // Both the prompt and the preview start capture, so a photo can be retaken after one is
        // shown.
        mTvUploadFace.setOnClickListener(v -> pickFaceImage());
        mIvFace.setOnClickListener(v -> pickFaceImage());
        mTvArriveTime.setOnClickListener(v -> pickTime(mTvArriveTime));
        mTvLeaveTime.setOnClickListener(v -> pickTime(mTvLeaveTime));
        mTvProvince.setOnClickListener(v -> pickProvince());
        mBtnSubmit.setOnClickListener(v -> submitAppointRequest());
    }

    private void pickFaceImage() {
        // The capture screen opens only once the camera permission is granted, and its result
        // returns through onActivityResult.
        PermissionUtils.permission(PermissionConstants.CAMERA)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        FaceCaptureLauncher.fromActivity(RegisterActivity.this).builder().show();
                    }

                    @Override
                    public void onDenied() {
                        showToast("获取相机权限失败");
                    }
                })
                .request();
    }

    private void submitAppointRequest() {
        // 检查来访者人数
        String countStr = mTvVisitorCount.getText().toString().trim();
        // An empty count means one visitor; any text Integer.parseInt rejects, such as a number
        // too large for an int, stops the submission with a toast.
        int visitorCount = 1;
        if (!TextUtils.isEmpty(countStr)) {
            try {
                visitorCount = Integer.parseInt(countStr);
            } catch (NumberFormatException e) {
                showToast("请输入正确的来访人数");
                return;
            }
        }

        AppointRequestV2 appointRequest = new AppointRequestV2();
        appointRequest.setReceptionistId(mPersonId);
        // Times are sent in the displayed UI format; the presenter validates them and converts
        // them to server format.
        appointRequest.setVisitStartTime(mTvArriveTime.getText().toString().trim());
        appointRequest.setVisitEndTime(mTvLeaveTime.getText().toString().trim());
        appointRequest.setPersonNum(visitorCount);
        String visitPurpose = mEtVisitorReason.getText().toString().trim();
        // Optional fields are set only when non-empty, so blank inputs leave them unset on the
        // request.
        if (!TextUtils.isEmpty(visitPurpose)) {
            appointRequest.setVisitPurpose(visitPurpose);
        }
        VisitorInfoV2 visitorInfo = new VisitorInfoV2();
        String idCard = mTvVisitorIDCard.getText().toString().trim();
        if (!TextUtils.isEmpty(idCard)) {
            visitorInfo.setCertificateNo(idCard);
            visitorInfo.setCertificateType(VisitorApi.CERTIFICATE_TYPE_IDENTITY);//111代表身份证
        }
        visitorInfo.setVisitorName(mTvVisitorName.getText().toString().trim());
        // Any checked button other than rb_male, or no selection at all, maps to 2.
        int mSex = mRgSex.getCheckedRadioButtonId() == R.id.rb_male ? 1 : 2;
        visitorInfo.setGender(mSex);
        visitorInfo.setPhoneNo(mTvVisitorPhone.getText().toString().trim());
        String carNumber = mTvCarNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(carNumber)) {
            // The plate is the province label plus the upper-cased number; for example, label P
            // and typed "a12345" give "PA12345".
            visitorInfo.setPlateNo(mTvProvince.getText() + carNumber.toUpperCase());
        }
        appointRequest.setVisitorInfo(visitorInfo);
        // All field validation happens in the presenter, which answers through
        // addAppointmentSuccess or addAppointmentFail.
        presenter.addAppointment(appointRequest, mImagePath, mCommunityId, mPersonId);
    }

    private void pickProvince() {
        // The dialog is built once, so the preselection from the label text applies only at first
        // open; later choices are tracked through setSelection.
        if (mProvinceGridDialog == null) {
            mProvinceGridDialog = new ProvinceGridDialog();
            mProvinceGridDialog.selectProvince(mTvProvince.getText().toString().trim());
            mProvinceGridDialog.setOnItemClickListener((parent, view, position, id) -> {
                // 选中类型 退出消失
                mProvinceGridDialog.dismiss();
                mProvinceGridDialog.setSelection(position);
                String selectProvince = mProvinceGridDialog.getItems().get(position);
                mTvProvince.setText(selectProvince);
            });
            mProvinceGridDialog.setOnDismissListener(dialog -> ArrowRotationHelper.rotate(mIvArrowProvince));
        }
        mProvinceGridDialog.show(getSupportFragmentManager(), "provinceGridDialog");
        // The arrow rotates on each show and again on each dismiss, so it toggles between the open
        // and closed positions.
        ArrowRotationHelper.rotate(mIvArrowProvince);
    }

    private void pickTime(TextView view) {
        mTvTime = view;
        // The allowed range is computed only here: it runs from the moment the dialog is first
        // built to the same moment one year later, and it stays fixed for later opens.
        if (mTimePickDialog == null) {
            Calendar calendar = Calendar.getInstance();
            long ms = calendar.getTimeInMillis();
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
            mTimePickDialog = TimePickDialog.newInstance("yyyyMMddHHmm", 2);
            mTimePickDialog.setRange(ms, calendar.getTimeInMillis());
            mTimePickDialog.setTitle("选择时间");
            mTimePickDialog.setCancelAction(() -> mTimePickDialog.dismiss());
            mTimePickDialog.setConfirmAction(date -> {
                mTimePickDialog.dismiss();
                // date[0] is formatted with the UI pattern and written to mTvTime as it stands at
                // confirm time.
                String format = DatePattern.UI_FORMAT.format(date[0]);
                mTvTime.setText(format);
            });
        }
        long time = VisitorUtils.getViewTimeMillis(mTvTime, DatePattern.UI_FORMAT);
        // A negative value is treated as no time set in the target field.
        if (time < 0) {// 没有设置时间
            long arriveTime = VisitorUtils.getViewTimeMillis(mTvArriveTime, DatePattern.UI_FORMAT);
            // An empty field opens one minute after the arrival time, so arrival 10:59 shows 11:00
            // as the minute rolls into the hour; for the arrival field itself arriveTime is also
            // unset, so the dialog keeps its previous display date.
            if (arriveTime > 0) {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(arriveTime);
                instance.set(Calendar.MINUTE, instance.get(Calendar.MINUTE) + 1);
                mTimePickDialog.setDisplayDate(instance.getTimeInMillis());
            }
        } else {
            mTimePickDialog.setDisplayDate(time);
        }
        mTimePickDialog.show(getSupportFragmentManager(), "timePickDialog");
    }

}
