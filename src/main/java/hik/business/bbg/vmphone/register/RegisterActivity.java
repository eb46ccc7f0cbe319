/*
 * Runs a visitor registration form: it sets input filters on the text fields, lets the user pick a
 * province prefix, arrival and leave times and a face photo, and then builds an appointment
 * request on submit. personId and communityIndexCode are stored only when onCommunityInfoLoaded
 * delivers them, and faceImagePath only when an image result arrives. All three are passed
 * unchanged to the presenter, which rejects a missing community code or person id. The presenter
 * reports back through showError or onAppointSuccess, and the second opens PassageActivity with
 * the response.
 */
package hik.business.bbg.vmphone.register;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.bean.AppointRequestV2;
import hik.business.bbg.vmphone.bean.AppointResponseV2;
import hik.business.bbg.vmphone.bean.VisitorInfoV2;
import hik.business.bbg.vmphone.recordlist.twotabs.RecordListActivity;
import hik.business.bbg.vmphone.register.passage.PassageActivity;
import hik.business.bbg.vmphone.util.FinishReceiver;
import hik.business.bbg.vmphone.widget.ProvinceGridDialog;
import hik.common.bbg.picktime.TimePickDialog;
import hik.common.hi.framework.manager.HiModuleManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import unnamed.AllCapsTransformationMethod;
import unnamed.ActivityNavigator;
import unnamed.ArrowAnimator;
import unnamed.DateFormats;
import unnamed.DateUtils;
import unnamed.ExtraViewProvider;
import unnamed.FaceImageHelper;
import unnamed.FaceSelectCallback;
import unnamed.KeyboardHelper;
import unnamed.NumberRangeFilter;
import unnamed.PlateCharFilter;
import unnamed.UpperCaseFilter;
import unnamed.VisitorNameFilter;

/**
 * 访客登记页
 *
 */
public class RegisterActivity extends MvpBaseActivity<RegisterContract.RegisterView, RegisterPresenter>
        implements ExtraViewProvider.ExtraViewListener, RegisterContract.RegisterView {

    /**
     * Holds only the plate digits and letters; the province prefix lives in tvProvince and the two
     * are joined on submit.
     */
    private EditText etCarNumber;
    private TextView tvProvince;
    private View btnSubmit;

    private TextView tvVisitorPhone;
    private TextView tvVisitorIdcard;
    private RadioGroup rgSex;
    private EditText etVisitorName;
    private EditText etVisitorCount;
    private TextView tvUploadFace;
    private ImageView ivFace;

    private EditText etVisitorReason;
    private TextView tvArriveTime;
    private TextView tvLeaveTime;

    private TimePickDialog timePickDialog;
    private ProvinceGridDialog provinceGridDialog;
    private ScrollView scrollView;
    /**
     * Both ids stay null until onCommunityInfoLoaded runs; submitting earlier reaches the
     * presenter's empty checks.
     */
    private String personId;
    private String communityIndexCode;
    /**
     * Null until an image result arrives; it is passed as is, so submitting without a photo sends
     * a null path.
     */
    private String faceImagePath;
    private ImageView ivArrowProvince;
    private FinishReceiver finishReceiver;
    /**
     * Records which time field the shared picker is editing, so that one dialog instance can serve
     * both arrival and leave.
     */
    private TextView selectedTimeView;
    private ExtraViewProvider extraViewProvider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbg_vmphone_activity_register);

        TitleBar.with(this).
                setTitle("访客登记").
                setOnBackClickListener(this::onBackClick).
                setRightIcon(R.mipmap.bbg_vmphone_ic_jilu).
                setOnRightClickListener(this::onRecordListClick);

        etCarNumber = findViewById(R.id.tv_car_number);
        tvProvince = findViewById(R.id.tv_province);
        scrollView = findViewById(R.id.scroll_view);
        btnSubmit = findViewById(R.id.btn_submit);
        tvArriveTime = findViewById(R.id.tv_arrive_time);
        tvLeaveTime = findViewById(R.id.tv_leave_time);
        tvVisitorPhone = findViewById(R.id.tv_visitor_phone);
        tvVisitorIdcard = findViewById(R.id.tv_visitor_idcard);
        rgSex = findViewById(R.id.rg_sex);
        etVisitorName = findViewById(R.id.tv_visitor_name);
        etVisitorCount = findViewById(R.id.tv_visitor_count);
        tvUploadFace = findViewById(R.id.tv_upload_face);
        ivFace = findViewById(R.id.iv_face);
        ivArrowProvince = findViewById(R.id.iv_arrow_province);
        etVisitorReason = findViewById(R.id.et_visitor_reason);


        // The filter instances are shared between the plate and name fields. The filter order
        // differs between them, so input passes the upper-case, plate-char and name rules in a
        // different sequence for each field.
        UpperCaseFilter upperCaseFilter = new UpperCaseFilter();
        VisitorNameFilter inputFilter = VisitorNameFilter.strict();
        PlateCharFilter plateCharFilter = new PlateCharFilter();
        // The plate is capped at 7 characters because the province prefix is added separately when
        // the request is built.
        etCarNumber.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(7), upperCaseFilter, plateCharFilter, inputFilter});
        // Changes only how the plate is displayed; submitAppointment still upper-cases the raw
        // text itself.
        etCarNumber.setTransformationMethod(new AllCapsTransformationMethod());
        etVisitorName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32), upperCaseFilter, inputFilter, plateCharFilter});
        etVisitorReason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), VisitorNameFilter.lenient()});
        etVisitorCount.setFilters(new InputFilter[]{new NumberRangeFilter(10)});
        tvUploadFace.setOnClickListener(this::onUploadFaceClick);
        ivFace.setOnClickListener(this::onFaceClick);
        tvArriveTime.setOnClickListener(this::onArriveTimeClick);
        tvLeaveTime.setOnClickListener(this::onLeaveTimeClick);
        tvProvince.setOnClickListener(this::onProvinceClick);
        btnSubmit.setOnClickListener(this::onSubmitClick);

        FrameLayout flExtraView = findViewById(R.id.fl_extra_view);
        // The module manager may return no implementation; in that case the extra container is
        // hidden instead of being left empty.
        extraViewProvider = HiModuleManager.getInstance().getNewObjectWithInterface(ExtraViewProvider.class);
        if (null != extraViewProvider) {
            View extraView = extraViewProvider.createView(this, this);
            // Inserted at index 0 so that it sits beneath any children the layout already places
            // in the container.
            flExtraView.addView(extraView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            flExtraView.setVisibility(View.VISIBLE);
        } else {
            flExtraView.setVisibility(View.GONE);
        }


        // Kept so that onDestroy can unregister the same receiver instance.
        finishReceiver = FinishReceiver.register(this);

        //软键盘弹出时滚动到底部，收起时清除焦点
        KeyboardHelper.observeKeyboard(this, this::onKeyboardVisibilityChanged);

        // The 500 ms delay gives the window time to lay out before the keyboard is requested for
        // the name field.
        etVisitorName.postDelayed(this::focusVisitorName, 500);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRecordListClick(View view) {
        ActivityNavigator.from(this, RecordListActivity.class).
                putExtra("extra_from_page", getClass()).
                start();
    }

    private void onUploadFaceClick(View view) {
        requestCameraPermission();
    }

    private void onFaceClick(View view) {
        requestCameraPermission();
    }

    private void onArriveTimeClick(View view) {
        showTimePicker(tvArriveTime);
    }

    private void onLeaveTimeClick(View view) {
        showTimePicker(tvLeaveTime);
    }

    private void onProvinceClick(View view) {
        showProvinceDialog();
    }

    private void onSubmitClick(View view) {
        submitAppointment();
    }

    /**
     * Scrolls only when the plate or id-card field has focus, because these sit near the bottom of
     * the form; closing the keyboard clears any focus instead.
     */
    private void onKeyboardVisibilityChanged(boolean isOpen, int keyboardHeight) {
        if (isOpen) {
            if (etCarNumber.isFocused() || tvVisitorIdcard.isFocused()) {
                View child = scrollView.getChildAt(scrollView.getChildCount() - 1);
                // Distance from the current viewport bottom to the end of the last child. For
                // example, with child bottom 1500, bottom padding 20, scrollY 300 and height 1000,
                // this gives 1500 + 20 - 1300 = 220 px of downward scroll.
                int distance = child.getBottom() + scrollView.getPaddingBottom() - (scrollView.getScrollY() + scrollView.getHeight());
                scrollView.smoothScrollBy(0, distance);
            }
        } else if (null != getCurrentFocus()) {
            getCurrentFocus().clearFocus();
        }
    }

    private void focusVisitorName() {
        KeyboardHelper.showKeyboard(etVisitorName);
    }

    @Override
    public void onDestroy() {
        // Clears image-helper state and unregisters the receiver before super, while the activity
        // is still valid.
        FaceImageHelper.clear(this);
        FinishReceiver.unregister(this, finishReceiver);
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop, or one with no data, is ignored, and any earlier face image
        // stays in place.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        FaceImageHelper.handleResult(this, requestCode, data, new FaceSelectCallback() {
            @Override
            public void onImageUri(Uri uri) {
                // A picked image arrives as a Uri and is sent to cropping first; the cropped
                // result comes back through this same method as a path.
                FaceImageHelper.cropImage(RegisterActivity.this, uri.toString());
            }

            @Override
            public void onImagePath(String path) {
                // The path is read from the result Intent with getImagePath rather than taken from
                // the callback argument.
                faceImagePath = FaceImageHelper.getImagePath(data);
                ivFace.setVisibility(View.VISIBLE);
                ivFace.setImageURI(Uri.fromFile(new File(faceImagePath)));
                ivFace.invalidate();
                // INVISIBLE rather than GONE keeps the upload label's space, so the layout does
                // not shift when the photo appears.
                tvUploadFace.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onCommunityInfoLoaded(@NonNull Map<String, String> communityInfoMap) {
        // Either key may be absent, which stores null; the presenter then shows its empty-field
        // error on submit.
        communityIndexCode = communityInfoMap.get("communityIndexCode");
        personId = communityInfoMap.get("personId");
    }

    @Override
    public void onAppointSuccess(@NonNull AppointResponseV2 responseV2) {
        ActivityNavigator.from(this, PassageActivity.class).
                putExtra("extra_record_info", responseV2).
                start();
    }

    @Override
    public void showError(@NonNull String error) {
        showToast(error);
    }

    private void requestCameraPermission() {
        // Opens the image picker only after the camera permission group is granted; a denial only
        // shows a toast.
        PermissionUtils.permission(Manifest.permission_group.CAMERA).
                callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        FaceImageHelper.with(RegisterActivity.this)
                                .pickImage().start(RegisterActivity.this);
                    }

                    @Override
                    public void onDenied() {
                        showToast("获取相机权限失败");
                    }
                }).
                request();
    }

    private void submitAppointment() {
        // An empty count defaults to 1, "3" becomes 3, and text that fails parseInt stops the
        // submit with a toast.
        String numberStr = etVisitorCount.getText().toString().trim();
        int number = 1;
        if (!TextUtils.isEmpty(numberStr)) {
            try {
                number = Integer.parseInt(numberStr);
            } catch (NumberFormatException e) {
                showToast("请输入正确的来访人数");
                return;
            }
        }

        AppointRequestV2 request = new AppointRequestV2();
        request.setPersonId(personId);
        // Times are sent as the displayed strings; the presenter checks them and converts them to
        // server format.
        request.setVisitStartTime(tvArriveTime.getText().toString().trim());
        request.setVisitEndTime(tvLeaveTime.getText().toString().trim());
        request.setVisitorNumber(number);
        String reason = etVisitorReason.getText().toString().trim();
        // Optional fields are set only when non-empty, so blank text leaves them unset rather than
        // sending an empty string.
        if (!TextUtils.isEmpty(reason)) {
            request.setVisitPurpose(reason);
        }

        VisitorInfoV2 visitorInfo = new VisitorInfoV2();
        String idCard = tvVisitorIdcard.getText().toString().trim();
        if (!TextUtils.isEmpty(idCard)) {
            visitorInfo.setCertificateNo(idCard);
            // The certificate type is set only together with a certificate number.
            visitorInfo.setCertificateType(111);
        }

        String name = etVisitorName.getText().toString().trim();
        visitorInfo.setVisitorName(name);
        boolean isMale = rgSex.getCheckedRadioButtonId() == R.id.rb_male;
        // Male gives 1; any other state, including no checked button, gives 2.
        visitorInfo.setGender(isMale ? 1 : 2);

        String phoneNo = tvVisitorPhone.getText().toString().trim();
        visitorInfo.setPhoneNo(phoneNo);

        String plateNo = etCarNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(plateNo)) {
            // The prefix comes straight from the province label. For example, label "P" with typed
            // "ab12345" yields "PAB12345"; with no plate typed, the label is ignored.
            visitorInfo.setPlateNo(tvProvince.getText().toString() + plateNo.toUpperCase());
        }

        request.setVisitorInfo(visitorInfo);
        presenter.submitAppointment(request, faceImagePath, communityIndexCode, personId);
    }


    /**
     * The dialog is built once; its initial selection is read from the label only at creation, and
     * later picks update it through setSelectedPosition.
     */
    private void showProvinceDialog() {
        if (null == provinceGridDialog) {
            provinceGridDialog = new ProvinceGridDialog();
            provinceGridDialog.setSelectedProvince(tvProvince.getText().toString().trim());
            provinceGridDialog.setOnItemClickListener(this::onProvinceSelected);
            provinceGridDialog.setOnDismissListener(this::onProvinceDialogDismissed);
        }

        provinceGridDialog.show(getSupportFragmentManager(), "provinceGridDialog");
        // The arrow is rotated when the dialog is shown and rotated again in the dismiss listener,
        // so each open and close pair returns it to its start.
        ArrowAnimator.rotate(ivArrowProvince);
    }

    private void onProvinceSelected(AdapterView<?> parent, View view, int position, long id) {
        provinceGridDialog.dismiss();
        // Remembers the chosen position so that reopening the reused dialog highlights it.
        provinceGridDialog.setSelectedPosition(position);
        String province = provinceGridDialog.getProvinces().get(position);
        tvProvince.setText(province);
    }

    private void onProvinceDialogDismissed(DialogInterface dialogInterface) {
        ArrowAnimator.rotate(ivArrowProvince);
    }

    private void showTimePicker(TextView tvTimePicked) {
        // This must be set before the dialog can fire onTimeSelected, which writes into whichever
        // field this holds.
        selectedTimeView = tvTimePicked;
        if (null == timePickDialog) {
            // The selectable range runs from now until the same moment one year later; it is fixed
            // when the dialog is first created and not refreshed on reuse.
            Calendar calendar = Calendar.getInstance();
            long minDate = calendar.getTimeInMillis();
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
            long maxDate = calendar.getTimeInMillis();

            timePickDialog = TimePickDialog.newInstance("yyyyMMddHHmm", 2);
            timePickDialog.setTimeRange(minDate, maxDate);
            timePickDialog.setTitle("选择时间");
            timePickDialog.setOnCancelListener(this::dismissTimePicker);
            timePickDialog.setOnTimePickedListener(this::onTimeSelected);
        }

        // A negative result means the field holds no parseable time; the picker then defaults to
        // one minute after the arrival time, if that parses. For example, an arrival of 10:59
        // preselects 11:00 because Calendar rolls minute 60 into the next hour.
        long selectedTime = DateUtils.parseTime(selectedTimeView, DateFormats.DATE_TIME_FORMAT);
        if (selectedTime < 0) {
            long arriveTime = DateUtils.parseTime(tvArriveTime, DateFormats.DATE_TIME_FORMAT);
            // With neither field set, no selected time is pushed and the dialog keeps its previous
            // or default selection.
            if (arriveTime > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(arriveTime);
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
                timePickDialog.setSelectedTime(calendar.getTimeInMillis());
            }
        } else {
            timePickDialog.setSelectedTime(selectedTime);
        }
        timePickDialog.show(getSupportFragmentManager(), "timePickDialog");
    }

    private void dismissTimePicker() {
        timePickDialog.dismiss();
    }

    private void onTimeSelected(Date[] dates) {
        timePickDialog.dismiss();
        // Only the first date is used; it is formatted with the same format that showTimePicker
        // parses back.
        String time = DateFormats.DATE_TIME_FORMAT.format(dates[0]);
        selectedTimeView.setText(time);
    }

}
