/*
 * Collects a visitor appointment form and hands it to the presenter, which answers through
 * showAppointResult or showError. When the "extra_visit_record" extra holds a previous record, the
 * form is prefilled and titled as a repeat appointment; otherwise the title bar gets a shortcut to
 * the record list. The time picker, the province dialog and the face-photo flow each write into
 * their own view, and submitAppointment reads all the views at once to build the request. The
 * finish receiver and the face image helper are set up while the screen is in use and released in
 * onDestroy.
 */
package hik.business.bbg.vmphone.appointment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import hik.business.bbg.vmphone.appointment.passage.DetailActivity;
import hik.business.bbg.vmphone.bean.AppointItem;
import hik.business.bbg.vmphone.bean.AppointRequestV2;
import hik.business.bbg.vmphone.bean.AppointResponseV2;
import hik.business.bbg.vmphone.bean.VisitorInfoV2;
import hik.business.bbg.vmphone.recordlist.twotabs.RecordListActivity;
import hik.business.bbg.vmphone.util.FinishReceiver;
import hik.business.bbg.vmphone.widget.ProvinceGridDialog;
import hik.common.bbg.picktime.TimePickDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import unnamed.ActivityNavigator;
import unnamed.AllCapsTransformationMethod;
import unnamed.ArrowAnimator;
import unnamed.DateFormats;
import unnamed.DateUtils;
import unnamed.FaceImageHelper;
import unnamed.FaceSelectCallback;
import unnamed.KeyboardHelper;
import unnamed.NumberRangeFilter;
import unnamed.PlateCharFilter;
import unnamed.RoomListApi;
import unnamed.UpperCaseFilter;
import unnamed.VisitorNameFilter;

/**
 * 访客预约
 */
public class AppointmentActivity extends MvpBaseActivity<AppointmentContract.AppointmentView, AppointmentPresenter>
        implements AppointmentContract.AppointmentView {

    private View submitButton;

    private EditText carNumberEdit;
    private TextView provinceText;

    private TextView leaveTimeText;

    private TextView arriveTimeText;

    private TextView visitorPhoneText;

    private TextView visitorIdCardText;

    private RadioGroup sexGroup;

    private EditText visitorNameEdit;

    private EditText visitorCountEdit;

    private TextView uploadFaceText;
    private ImageView faceImage;
    private ImageView provinceArrow;
    private EditText reasonEdit;
    private TimePickDialog timePickDialog;
    private ProvinceGridDialog provinceDialog;
    private ScrollView scrollView;
    /**
     * Remembers whether the arrive or the leave field opened the shared picker, so the single
     * dialog instance writes its result into the right view.
     */
    private TextView selectedTimeView;
    private FinishReceiver finishReceiver;
    /**
     * Set only when a photo result arrives. It stays null when no face photo is chosen, and the
     * presenter receives it as it is.
     */
    private String faceImagePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_vmphone_activity_appointment);
        TitleBar bar = TitleBar.with(this)
                .setOnBackClickListener(v -> onBackClick(v));

        carNumberEdit = findViewById(R.id.tv_car_number);
        provinceText = findViewById(R.id.tv_province);
        scrollView = findViewById(R.id.scroll_view);
        submitButton = findViewById(R.id.btn_submit);
        arriveTimeText = findViewById(R.id.tv_arrive_time);
        leaveTimeText = findViewById(R.id.tv_leave_time);
        visitorPhoneText = findViewById(R.id.tv_visitor_phone);
        visitorIdCardText = findViewById(R.id.tv_visitor_idcard);
        sexGroup = findViewById(R.id.rg_sex);
        visitorNameEdit = findViewById(R.id.tv_visitor_name);
        visitorCountEdit = findViewById(R.id.tv_visitor_count);
        uploadFaceText = findViewById(R.id.tv_upload_face);
        faceImage = findViewById(R.id.iv_face);
        provinceArrow = findViewById(R.id.iv_arrow_province);
        reasonEdit = findViewById(R.id.et_visitor_reason);

        VisitorNameFilter visitorNameFilter = VisitorNameFilter.forName();
        PlateCharFilter plateCharFilter = new PlateCharFilter();
        UpperCaseFilter upperCaseFilter = new UpperCaseFilter();

        // Filters run in array order, each receiving the previous one's output. Input is cut to 7
        // characters, upper-cased, and then passed through the plate and name character filters.
        carNumberEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(7),
                upperCaseFilter,
                plateCharFilter,
                visitorNameFilter
        });
        // This only changes how the text is displayed; the stored text can still be lower case,
        // which is why submitAppointment upper-cases the plate again.
        carNumberEdit.setTransformationMethod(new AllCapsTransformationMethod());

        // Uses the same filter instances as the plate field but in a different order, with a
        // 32-character limit.
        visitorNameEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32),
                upperCaseFilter,
                visitorNameFilter,
                plateCharFilter
        });

        reasonEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50),
                VisitorNameFilter.forReason()
        });

        visitorCountEdit.setFilters(new InputFilter[]{
                new NumberRangeFilter(10)
        });

        uploadFaceText.setOnClickListener(v -> onUploadFaceClick(v));
        faceImage.setOnClickListener(v -> onFaceImageClick(v));
        arriveTimeText.setOnClickListener(v -> onArriveTimeClick(v));
        leaveTimeText.setOnClickListener(v -> onLeaveTimeClick(v));
        provinceText.setOnClickListener(v -> onProvinceClick(v));
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        // A non-null record switches the screen into repeat-appointment mode. Times, visitor
        // count, reason and photo are not copied and must be entered again.
        AppointItem visitInfoBean = getIntent().getParcelableExtra("extra_visit_record");
        if (visitInfoBean != null) {
            bar.setTitle(R.string.bbg_vmphone_appoint_again);
            visitorNameEdit.setText(visitInfoBean.getVisitorName());
            sexGroup.check(DateUtils.genderToCheckId(visitInfoBean.getGender()));
            // The ID field is filled only for certificate type 111, which matches
            // submitAppointment: it sets type 111 whenever that field is non-empty.
            if (visitInfoBean.getCertificateType() == 111) {
                visitorIdCardText.setText(visitInfoBean.getCertificateNo());
            }
            visitorPhoneText.setText(visitInfoBean.getPhoneNo());
            String plateNumber = visitInfoBean.getPlateNo();
            // The first character of the stored plate goes to the province view and the rest to
            // the plate field; a plate of one character or none is not filled in. For example, a
            // 7-character plate gives 1 character to the province view and 6 to the edit text.
            if (!TextUtils.isEmpty(plateNumber) && plateNumber.length() > 1) {
                provinceText.setText(plateNumber.substring(0, 1));
                carNumberEdit.setText(plateNumber.substring(1).trim());
            }
        } else {
            bar.setTitle(R.string.bbg_vmphone_visitor_appoint)
                    .setRightIcon(R.mipmap.bbg_vmphone_ic_jilu).setOnRightClickListener(v -> openVisitRecords((View) v));
        }

        // Registered here and unregistered in onDestroy, so these two calls must stay paired.
        finishReceiver = FinishReceiver.register(this);
        KeyboardHelper.observe(this, (visible, height) -> onKeyboardVisibilityChanged(visible, height));
        // Posted with a 500 ms delay, so the keyboard for the name field is requested after
        // onCreate has returned rather than during it.
        visitorNameEdit.postDelayed(() -> showVisitorNameKeyboard(), 500);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onUploadFaceClick(View view) {
        requestCameraForFace();
    }

    private void onFaceImageClick(View view) {
        requestCameraForFace();
    }

    private void onArriveTimeClick(View view) {
        showTimePicker(arriveTimeText);
    }

    private void onLeaveTimeClick(View view) {
        showTimePicker(leaveTimeText);
    }

    private void onProvinceClick(View view) {
        showProvinceDialog();
    }

    private void onSubmitClick(View view) {
        submitAppointment();
    }

    private void openVisitRecords(View view) {
        ActivityNavigator.with(AppointmentActivity.this, RecordListActivity.class)
                .putExtra("extra_from_page", AppointmentActivity.class).start();
    }

    private void onKeyboardVisibilityChanged(boolean visible, int height) {
        // Only focus in the plate or ID field triggers the scroll. Hiding the keyboard clears
        // focus from whichever view holds it.
        if (visible && (carNumberEdit.isFocused() || visitorIdCardText.isFocused())) {
            // 滚动到底部，避免输入框被键盘遮挡
            final int scrollHeight = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom();
            final int scrollY = scrollView.getScrollY();
            final int scrollViewHeight = scrollView.getHeight();
            // This is the gap between the visible bottom and the content bottom. For example, a
            // content bottom of 2000 with padding 0, a scrollY of 500 and a height of 1200 give a
            // scroll of 300 pixels.
            final int scrollDistance = scrollHeight - (scrollY + scrollViewHeight);
            scrollView.smoothScrollBy(0, scrollDistance);
        } else if (!visible && getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    private void showVisitorNameKeyboard() {
        KeyboardHelper.showSoftInput(visitorNameEdit);
    }

    @Override
    public void onDestroy() {
        // Releases the face image helper and the receiver registered in onCreate before the base
        // class tears down.
        FaceImageHelper.clear(this);
        FinishReceiver.unregister(this, finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, leaving any earlier photo in
        // place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            FaceImageHelper.handleResult(this, requestCode, data, new FaceSelectCallback() {
                @Override
                public void onPathSelected(String filePath) {
                    // The path is read from the result intent. The preview is shown and the upload
                    // prompt is made INVISIBLE, so its layout space is kept.
                    faceImagePath = FaceImageHelper.getImagePath(data);
                    faceImage.setVisibility(View.VISIBLE);
                    faceImage.setImageURI(Uri.fromFile(new File(faceImagePath)));
                    uploadFaceText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onUriSelected(Uri uri) {
                    // A URI result is handed back to the helper; no preview is set in this branch.
                    FaceImageHelper.openUri(AppointmentActivity.this, uri.toString());
                }
            });
        }
    }

    @Override
    public void showAppointResult(@NonNull AppointResponseV2 response) {
        // The detail screen gets the whole response, which the presenter has already filled with
        // plate, times and visitor name, plus a flag marking it as a new appointment.
        ActivityNavigator.with(this, DetailActivity.class)
                .putExtra("extra_show_new_appoint", true)
                .putExtra("extra_record_info", response)
                .start();
    }

    @Override
    public void showError(@NonNull String message) {
        showToast(message);
    }

    private void submitAppointment() {
        String visitorCountStr = visitorCountEdit.getText().toString().trim();
        // An empty count defaults to 1. Non-numeric text stops the submission with a toast before
        // any request is built.
        int visitorCount = 1;
        if (!TextUtils.isEmpty(visitorCountStr)) {
            try {
                visitorCount = Integer.parseInt(visitorCountStr);
            } catch (NumberFormatException e) {
                showToast("请输入正确的来访人数");
                return;
            }
        }

        AppointRequestV2 request = new AppointRequestV2();
        request.setUserId(RoomListApi.getUserId());
        // Times are sent as the displayed text; the presenter validates and reformats them before
        // the network call.
        request.setVisitStartTime(arriveTimeText.getText().toString().trim());
        request.setVisitEndTime(leaveTimeText.getText().toString().trim());
        request.setVisitorCount(visitorCount);
        String reason = reasonEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(reason)) {
            request.setVisitReason(reason);
        }

        VisitorInfoV2 visitor = new VisitorInfoV2();
        String idCard = visitorIdCardText.getText().toString().trim();
        // Certificate number and type are set together, so an empty ID field leaves both unset.
        if (!TextUtils.isEmpty(idCard)) {
            visitor.setCertificateNo(idCard);
            visitor.setCertificateType(111);
        }
        visitor.setVisitorName(visitorNameEdit.getText().toString().trim());
        // Any checked id other than the male button, including no selection at all, sends gender
        // 2.
        visitor.setGender(sexGroup.getCheckedRadioButtonId() == R.id.rb_male ? 1 : 2);
        visitor.setPhoneNo(visitorPhoneText.getText().toString().trim());
        String plateNumber = carNumberEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(plateNumber)) {
            // The plate is sent as the province text plus the upper-cased field, so the field
            // "ab123" becomes "AB123" after the province character. An empty field sends no plate,
            // even when a province is shown.
            visitor.setPlateNo(provinceText.getText().toString() + plateNumber.toUpperCase());
        }
        request.setVisitorInfo(visitor);

        presenter.submitAppointment(request, faceImagePath);
    }

    private void requestCameraForFace() {
        // The camera flow starts only after the permission is granted. A denial shows a toast and
        // leaves the form unchanged.
        PermissionUtils.permission(new String[]{"android.permission-group.CAMERA"}).callback(new PermissionUtils.SimpleCallback() {

            @Override
            public void onGranted() {
                FaceImageHelper.with(AppointmentActivity.this).takePhoto().start(AppointmentActivity.this);
            }

            @Override
            public void onDenied() {
                showToast("获取相机权限失败");
            }
        }).request();
    }

    private void showProvinceDialog() {
        // The dialog and its listeners are built once and reused. Its initial selection comes from
        // the province text at that first creation, and later picks update it through
        // setSelectedPosition.
        if (provinceDialog == null) {
            provinceDialog = new ProvinceGridDialog();
            provinceDialog.setSelectedProvince(provinceText.getText().toString().trim());
            provinceDialog.setOnItemClickListener((parent, view, position, id) -> onProvinceSelected(parent, view, position, id));
            provinceDialog.setOnDismissListener(dialog -> onProvinceDialogDismissed(dialog));
        }
        provinceDialog.show(getSupportFragmentManager(), "province");
        // The arrow is toggled here and again on dismiss, so it returns to its starting state
        // after each open and close.
        ArrowAnimator.toggle(provinceArrow);
    }

    private void onProvinceSelected(AdapterView<?> parent, View view, int position, long id) {
        provinceDialog.dismiss();
        // The chosen position is stored on the dialog so that it keeps the selection the next time
        // it is shown. The string at that index is then displayed.
        provinceDialog.setSelectedPosition(position);
        String province = (String) provinceDialog.getProvinces().get(position);
        provinceText.setText(province);
    }

    private void onProvinceDialogDismissed(DialogInterface dialog) {
        ArrowAnimator.toggle(provinceArrow);
    }

    private void showTimePicker(TextView textView) {
        selectedTimeView = textView;
        // Created lazily, once. Its range runs from the moment of the first opening to the same
        // moment one year later and is not recalculated on later openings.
        if (timePickDialog == null) {
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            int year = calendar.get(Calendar.YEAR);
            calendar.set(Calendar.YEAR, year + 1);
            long maxMinutes = calendar.getTimeInMillis();
            timePickDialog = TimePickDialog.newInstance("yyyyMMddHHmm", 2);
            timePickDialog.setTimeRange(currentTime, maxMinutes);
            timePickDialog.setTitle("选择时间");
            timePickDialog.setOnCancelClickListener(() -> dismissTimePicker());
            timePickDialog.setOnTimeSelectListener(times -> onTimeSelected(times));
        }

        long millis = DateUtils.parseTime(selectedTimeView, DateFormats.DATE_TIME);
        // A negative result means the field holds no time that can be parsed. For example, opening
        // the empty leave field after an arrival of 10:59 preselects 11:00, since Calendar rolls
        // minute 60 into the next hour. If the arrive field can't be parsed either, no time is
        // preselected.
        if (millis < 0) {
            // 未选择时间时，默认取到达时间的下一分钟
            millis = DateUtils.parseTime(arriveTimeText, DateFormats.DATE_TIME);
            if (millis > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millis);
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
                timePickDialog.setSelectedTime(calendar.getTimeInMillis());
            }
        } else {
            timePickDialog.setSelectedTime(millis);
        }
        // Shown with its class's simple name as the fragment tag.
        timePickDialog.show(getSupportFragmentManager(), timePickDialog.getClass().getSimpleName());
    }

    private void dismissTimePicker() {
        timePickDialog.dismiss();
    }

    private void onTimeSelected(Date[] times) {
        timePickDialog.dismiss();
        // Only the first selected date is used. It is formatted with the same DATE_TIME format
        // that showTimePicker parses back.
        String time = DateFormats.DATE_TIME.format(times[0]);
        selectedTimeView.setText(time);
    }
}
