/*
 * Runs a form screen for adding a roommate to the current room and sends the entry through a view
 * model for validation, submission and an optional face photo upload. onCreate stops at a
 * placeholder fragment when no usable room is cached; otherwise it binds RoommateModel, shows a
 * loading view and waits for loadRoomState before onDataLoaded finds the views and wires the
 * listeners. Pressing submit builds a RoomRequest that validateRequest checks and posts to
 * roomRequestResult, which opens a confirm dialog. Confirming calls addRoommate, which adds the
 * room, uploads the face if one was captured, logs the outcome and posts addResult for the toast
 * or error dialog. The activity and model share state only through these two LiveData fields and
 * the facePath captured in onActivityResult.
 */
package hik.business.bbg.cpaphone.ui.owner.roommate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.RequiredField;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.cpaphone.data.bean.RoomRequest;
import hik.business.bbg.cpaphone.log.LogType;
import hik.business.bbg.cpaphone.ui.owner.room.empty.NoRoomFragment;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.dialog.IntegerListDialog;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.bbg.picktime.TimePickDialog;
import hik.common.isms.corewrapper.HikApiException;
import hik.common.isms.facedetect.data.InfoCallback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CyclicBarrier;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.AppointmentCharFilter;
import unnamed.CharacterFilters;
import unnamed.CpaDisplayUtils;
import unnamed.DialogUtils;
import unnamed.FaceCaptureLauncher;
import unnamed.FaceDataSourceHolder;
import unnamed.HiAccountUtils;
import unnamed.HomeRepository;
import unnamed.IdCardInputFilter;
import unnamed.OperationLogger;
import unnamed.ResourceUtils;
import unnamed.ServiceManager;
import unnamed.ValidatorUtils;

/**
 * <pre>
 *     desc  : 住户添加页
 * </pre>
 */
public class RoommateAddActivity extends BaseActivity {

    private TextView mRoomText;
    private TextView mIdentityText;
    private EditText mNameEdit;
    private TextView mSexText;
    private EditText mIdCardEdit;
    private EditText mPhoneEdit;
    private View mRentTimeLayout;
    private TextView mRentStartText;
    private TextView mRentEndText;
    private Button mSubmitButton;

    /**
     * Writes the default check-in and expiry dates, the picked dates and the parsing of date text
     * for the picker, so all of these must keep the same yyyy-MM-dd pattern.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private ScrollView scrollView;
    /**
     * Holds the date field that opened the picker, so onDatePicked knows whether to update
     * checkInDate or expireDate.
     */
    private TextView currentTimeText;
    private TimePickDialog timePickDialog;
    private Dialog dialog;

    /**
     * Zero means no sex is chosen yet, which validateRequest rejects when sex is required;
     * onSexSelected sets it to 1 or 2.
     */
    private int sexCode = 0;
    /**
     * Minus one means no relation is chosen yet, which validateRequest rejects; onRelationSelected
     * replaces it with a code from its relatives list.
     */
    private int relatedType = -1;
    private String checkInDate;
    private String expireDate;

    // 选择的房屋
    private RoomItem room;
    private EditText jobNoEdit;

    // 住户信息录入设置
    private RequiredField requiredField;

    // 人脸录入
    private TextView uploadFaceText;
    private ImageView faceImage;
    /**
     * Path of the captured face image, set only by showFacePreview and passed to addRoommate;
     * while it is null no face upload is attempted.
     */
    private String facePath;

    private RoommateModel model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);

        TitleBar.fromActivity(this)
                .setCenterTitle("添加住户")
                .setLeftIconClickListener(this::onBackClicked);

        // Without a current room the screen only shows the placeholder fragment and returns, so
        // model and every view field stay null and none of the form code runs.
        room = HomeRepository.getInstance().getHomeCache().getCurrentRoom();
        if (room == null) {
            NoRoomFragment.newInstance(3)
                    .show(getSupportFragmentManager(), R.id.fl_content);
            return;
        }

        if (HomeRepository.getInstance().getHomeCache().isRoomUnavailable()) {
            NoRoomFragment.newInstance(2)
                    .show(getSupportFragmentManager(), R.id.fl_content);
            return;
        }

        // 绑定 ViewModel
        model = ViewModelProviders.of(this).get(RoommateModel.class);
        // Observers are registered before loadRoomState starts, so validation and add results
        // posted later always reach the activity.
        observeModel();

        // 添加加载中占位图
        ViewStub viewStub = findViewById(R.id.vs_real_content);
        viewStub.setLayoutResource(R.layout.bbg_cpaphone_activity_roommate_add);

        EmptyView emptyView = EmptyView.from(viewStub.inflate());
        emptyView.showLoading();
        // 检查版本
        model.loadRoomState(isHeSiUnabled -> onDataLoaded(emptyView, isHeSiUnabled));
    }

    /**
     * Receives the loaded flag; when it is true, the face collection row and its divider are made
     * visible and their click listeners attached, otherwise the row keeps its layout visibility.
     */
    private void onDataLoaded(EmptyView emptyView, Boolean isHeSiUnabled) throws Exception {
        emptyView.showContent();

        uploadFaceText = findViewById(R.id.tv_upload_face);
        faceImage = findViewById(R.id.iv_face);

        if (isHeSiUnabled) {
            // 开启人脸上传
            findViewById(R.id.ll_face_collect).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_face_collect).setVisibility(View.VISIBLE);
            uploadFaceText.setOnClickListener(this::onUploadFaceClicked);
            faceImage.setOnClickListener(this::onFaceImageClicked);
        }

        // 数据加载完成，显示数据
        scrollView = findViewById(R.id.scroll_view);
        mRoomText = findViewById(R.id.tv_room);
        mIdentityText = findViewById(R.id.tv_identity);
        mNameEdit = findViewById(R.id.et_name);
        mSexText = findViewById(R.id.tv_sex);
        mIdCardEdit = findViewById(R.id.et_idcard);
        mPhoneEdit = findViewById(R.id.et_phone);
        jobNoEdit = findViewById(R.id.et_job_num);
        mRentTimeLayout = findViewById(R.id.tl_rent_time);
        mRentStartText = findViewById(R.id.tv_rent_start);
        mRentEndText = findViewById(R.id.tv_rent_end);
        mSubmitButton = findViewById(R.id.btn_submit);

        mRoomText.setOnClickListener(this::onRoomClicked);
        mSexText.setOnClickListener(this::onSexClicked);
        mIdentityText.setOnClickListener(this::onIdentityClicked);

        CharacterFilters characterFilter = new CharacterFilters();
        AppointmentCharFilter appointmentFilter = new AppointmentCharFilter();

        // Each field gets a length cap plus the shared character filters, giving at most 11
        // characters for a phone, 10 for a name, 18 for an ID card and 32 for a job number.
        mPhoneEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11), appointmentFilter, characterFilter
        });
        mNameEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10), characterFilter, appointmentFilter
        });
        mIdCardEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18), new IdCardInputFilter(),
                characterFilter, appointmentFilter
        });
        jobNoEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32), characterFilter, appointmentFilter
        });

        // Defaults the rent period to today through the same calendar date one year later, and
        // both strings are shown at once in the rent fields.
        Calendar calendar = Calendar.getInstance();
        checkInDate = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        expireDate = dateFormat.format(calendar.getTime());

        mRentStartText.setText(checkInDate);
        mRentEndText.setText(expireDate);

        mRentStartText.setOnClickListener(this::onRentStartClicked);
        mRentEndText.setOnClickListener(this::onRentEndClicked);
        mSubmitButton.setOnClickListener(this::onSubmitClicked);

        // The cached RequiredField decides which hints get the required label, whether the job
        // number row is shown, and later which checks validateRequest runs.
        requiredField = HomeRepository.getInstance().getCachedRequiredField();
        markRequiredHint(requiredField.isName(), mNameEdit);
        markRequiredHint(requiredField.isSex(), mSexText);
        markRequiredHint(requiredField.isCertTypeAndNum(), mIdCardEdit);
        markRequiredHint(requiredField.isJobNo(), jobNoEdit);
        if (requiredField.isJobNo()) {
            findViewById(R.id.line_job_num).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_job_num).setVisibility(View.VISIBLE);
        }
        markRequiredHint(requiredField.isPhone(), mPhoneEdit);

        // The same formatting is reused in onActivityResult when another room is picked, so both
        // paths show the room path the same way.
        showRoomPath(CpaDisplayUtils.formatNameWithSpace(room.getRoomPathName()));

        // 监听软键盘显示，以便显示编辑区域
        KeyboardUtil.observeKeyboard(this, (isOpen, keyboardHeight) -> onKeyboardChanged(isOpen, keyboardHeight));
    }

    private void onUploadFaceClicked(View v) {
        pickFace();
    }

    private void onFaceImageClicked(View v) {
        pickFace();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onRoomClicked(View v) {
        openRoomSelect();
    }

    private void onSexClicked(View v) {
        showSexDialog();
    }

    private void onIdentityClicked(View v) {
        showRelationDialog();
    }

    private void onRentStartClicked(View v) {
        showTimePicker(mRentStartText);
    }

    private void onRentEndClicked(View v) {
        showTimePicker(mRentEndText);
    }

    private void onSubmitClicked(View v) {
        submitRoommate();
    }

    /**
     * 软键盘发生变化
     *
     * @param isOpen         键盘显示情况 true:可见
     * @param keyboardHeight 键盘高度
     */
    private void onKeyboardChanged(boolean isOpen, int keyboardHeight) {
        // 电话/身份证输入框显示到键盘上面
        final View view = getCurrentFocus();
        // Only the phone and ID card fields trigger the scroll; other fields keep their position
        // when the keyboard opens.
        if (isOpen && (view == mPhoneEdit || view == mIdCardEdit)) {
            View contentView = scrollView.getChildAt(scrollView.getChildCount() - 1);
            // Distance still left to scroll to the bottom of the content, for example a content
            // bottom of 1500 px, no padding, scrollY 200 and height 1000 give 300 px.
            int diff = contentView.getBottom() + scrollView.getPaddingBottom()
                    - (scrollView.getScrollY() + scrollView.getHeight());
            scrollView.smoothScrollBy(0, diff);
        } else if (!isOpen && view != null) {
            KeyboardUtil.hideSoftInput(view);
        }
    }

    private void markRequiredHint(boolean isRequired, TextView textView) {
        String requiredLabel = getString(R.string.bbg_cpaphone_hint_input_must);
        // The contains check stops the label being appended twice when the same view is marked
        // again.
        if (isRequired && !textView.getHint().toString().contains(requiredLabel)) {
            textView.setHint(textView.getHint().toString() + requiredLabel);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here avoids leaving a shown confirm or error dialog attached to a destroyed
        // activity.
        DialogUtils.dismissSafely(dialog);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the room and face preview
        // stay as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Request code 10 is the one openRoomSelect starts with; any other successful result
            // is handed to the face capture helper.
            if (requestCode == 10) {
                // 选择了房间，展示房间
                room = data.getParcelableExtra("result_room_info");
                // A result without a room keeps the view unchanged, but room has already been set
                // to null, so a later submit fails with the choose-room message.
                if (room == null) {
                    return;
                }
                showRoomPath(CpaDisplayUtils.formatNameWithSpace(room.getRoomPathName()));
            } else {
                // 人脸采集结果
                FaceCaptureLauncher.handleActivityResult(this, requestCode, data,
                        this::showFacePreview);
            }
        }
    }

    private void showFacePreview(String filePath) {
        facePath = filePath;
        faceImage.setVisibility(View.VISIBLE);
        faceImage.setImageURI(Uri.fromFile(new File(facePath)));
        // 人脸上传 TextView 消失
        uploadFaceText.setVisibility(View.INVISIBLE);
    }

    private void observeModel() {
        model.bindActivity(this);
        // 参数校验结果
        model.roomRequestResult.observe(this, this::showAddConfirm);
        // 添加结果
        model.addResult.observe(this, this::onAddResult);
    }

    /**
     * A failed validation posts only a message, shown as a toast; a success replaces any open
     * dialog with a confirm dialog that carries the validated request.
     */
    private void showAddConfirm(ApiResponse2<RoomRequest> response) {
        RoomRequest roomRequest = response.getData();
        if (response.isSuccess() && roomRequest != null) {
            DialogUtils.dismissSafely(dialog);
            dialog = DialogUtils.showConfirmDialog(this, "是否确定添加住户？",
                    (dialog, which) -> onConfirmAdd(roomRequest, dialog, which));
            dialog.show();
        } else {
            showToast(response.getMsg());
        }
    }

    private void onConfirmAdd(RoomRequest roomRequest, DialogInterface dialog, int which) {
        dialog.dismiss();
        // facePath is read at confirm time, so a face captured after the form was checked is still
        // uploaded.
        model.addRoommate(roomRequest, facePath);
    }

    private void onAddResult(ApiResponse2<Boolean> response) {
        if (response.isSuccess()) {
            // A FALSE payload means the roommate was added but the face upload reported an error;
            // TRUE, or a null payload, gives the plain success toast.
            showToast(Boolean.FALSE.equals(response.getData()) ? "添加成功，人脸上传失败" : "添加成功");
            finish();
        } else {
            // On failure the activity stays open and the server message is shown in a dialog, so
            // the user can correct the form and submit again.
            dialog = DialogUtils.showKnowDialog(this, "无法添加住户",
                    response.getMsg(), (dialog, which) -> onDialogDismiss(dialog, which));
            dialog.show();
        }
    }

    private static void onDialogDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 显示房间地址
     */
    private void showRoomPath(String pathName) {
        mRoomText.setText(pathName);
        // 最多显示两行
        CpaDisplayUtils.ellipsizeToLines(mRoomText, 2);
    }

    // 人脸采集
    private void pickFace() {
        // Camera and storage are both requested; the capture screen opens only when every
        // permission is granted, and its result comes back through onActivityResult.
        PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // 启动人脸抓拍
                        FaceCaptureLauncher.fromActivity(RoommateAddActivity.this)
                                .builder().show();
                    }

                    @Override
                    public void onDenied() {
                        showToast("获取权限失败");
                    }
                }).request();

    }

    // 房屋选择
    private void openRoomSelect() {
        // The current room code lets the picker mark the selection, and the request code 10 here
        // must match the check in onActivityResult.
        Navigator.of(this, RoomActivity.class)
                .withExtra("extra_temp_current_room_id",
                        room != null ? room.getRoomCode() : null)
                .withExtra("extra_owner_only", true)
                .withExtra("extra_switch_room", false)
                .startForResult(10);
    }

    /// 显示日期选择控件
    private void showTimePicker(@NonNull TextView dateTextView) {
        currentTimeText = dateTextView;
        // The dialog and its range are built once, on first use; later changes to the start date
        // do not move the range, only the displayed date is refreshed on each open.
        if (timePickDialog == null) {
            timePickDialog = TimePickDialog.newInstance("yyyyMMdd", 0);
            timePickDialog.setCancelAction(this::dismissTimePicker);

            long startTime = CpaDisplayUtils.parseViewTime(mRentStartText, dateFormat);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -10);
            // The lower bound is ten years ago, or the start date if it is earlier; a non-positive
            // parse result means no start date, and the upper bound is twenty years after the
            // lower bound. With the default start of today this gives ten years either side of
            // now.
            long lowRangeTime = startTime > 0 ? Math.min(calendar.getTimeInMillis(), startTime) : calendar.getTimeInMillis();
            calendar.setTimeInMillis(lowRangeTime);
            calendar.add(Calendar.YEAR, 20);
            long highRangeTime = calendar.getTimeInMillis();
            timePickDialog.setRange(lowRangeTime, highRangeTime);
            timePickDialog.setConfirmAction(this::onDatePicked);
        }
        timePickDialog.setDisplayDate(CpaDisplayUtils.parseViewTime(currentTimeText, dateFormat));
        timePickDialog.show(getSupportFragmentManager(), "timePickDialog");
    }

    private void dismissTimePicker() {
        timePickDialog.dismiss();
    }

    private void onDatePicked(Date[] dates) {
        timePickDialog.dismiss();

        // Only the first picked date is used; the same text is stored and displayed, so the value
        // submitted always matches what the user sees.
        String dateString = dateFormat.format(dates[0]);
        if (currentTimeText == mRentStartText) {
            checkInDate = dateString;
        } else if (currentTimeText == mRentEndText) {
            expireDate = dateString;
        }
        currentTimeText.setText(dateString);
    }

    private void showSexDialog() {
        IntegerListDialog sexDialog = IntegerListDialog.ofIntegers(
                R.string.bbg_cpaphone_male, R.string.bbg_cpaphone_female);
        sexDialog.setOnItemClickListener((parent, view, position, id) ->
                onSexSelected(sexDialog, parent, view, position, id));
        sexDialog.show(getSupportFragmentManager(), "sexDialog");
    }

    private void onSexSelected(IntegerListDialog sexDialog, AdapterView<?> parent, View view, int position, long id) {
        sexDialog.dismiss();
        sexDialog.setSelection(position);
        // List position 0 maps to code 1 and every other position to code 2, following the order
        // of the two string resources above.
        sexCode = position == 0 ? 1 : 2;
        mSexText.setText(sexDialog.getItems().get(position));
    }

    private void showRelationDialog() {
        // Each entry gives the relation code for the dialog item at the same position, so position
        // 0 maps to 1 and position 5 maps to 7; both lists must stay the same length and order.
        final List<Integer> relatives = Arrays.asList(1, 3, 4, 5, 6, 7);
        IntegerListDialog relationDialog = IntegerListDialog.ofIntegers(
                R.string.bbg_cpaphone_tenant, R.string.bbg_cpaphone_couple, R.string.bbg_cpaphone_child,
                R.string.bbg_cpaphone_parent, R.string.bbg_cpaphone_friend, R.string.bbg_cpaphone_other);
        relationDialog.setOnItemClickListener((parent, view, position, id) ->
                onRelationSelected(relationDialog, relatives, parent, view, position, id));
        relationDialog.show(getSupportFragmentManager(), "relationDialog");
    }

    private void onRelationSelected(IntegerListDialog relationDialog, List<Integer> relatives, AdapterView<?> parent, View view, int position, long id) {
        relationDialog.dismiss();
        relationDialog.setSelection(position);
        final Integer theChosenRelation = relatives.get(position);
        // 选择的类型未发生变化
        if (relatedType == theChosenRelation) {
            return;
        }
        relatedType = theChosenRelation;
        mIdentityText.setText(relationDialog.getItems().get(position));
        // The rent period row shows only for code 1, and submitRoommate copies the dates only for
        // that code too.
        mRentTimeLayout.setVisibility(relatedType == 1 ? View.VISIBLE : View.GONE);
    }

    private void submitRoommate() {
        RoomRequest roomRequest = new RoomRequest();
        // 填充房屋信息
        if (room != null) {
            roomRequest.setRoomCode(room.getRoomCode());
            roomRequest.setHouseHolder(room.getCheckPersonId());
        }
        String idcard = mIdCardEdit.getText().toString().trim();
        // Empty trimmed input becomes null so the required-field checks catch it with
        // TextUtils.isEmpty, and optional empty fields are sent without a value.
        roomRequest.setCertificateNo(idcard.isEmpty() ? null : idcard);
        if (!TextUtils.isEmpty(roomRequest.getCertificateNo())) {
            // 身份证
            roomRequest.setCertType(111);
        }
        roomRequest.setReleatedType(relatedType);
        roomRequest.setSex(sexCode);

        String name = mNameEdit.getText().toString().trim();
        roomRequest.setName(name.isEmpty() ? null : name);
        String phoneNum = mPhoneEdit.getText().toString().trim();
        roomRequest.setMobile(phoneNum.isEmpty() ? null : phoneNum);
        String jobNum = jobNoEdit.getText().toString().trim();
        roomRequest.setJobNo(jobNum.isEmpty() ? null : jobNum);

        if (roomRequest.getReleatedType() == 1) {
            roomRequest.setCheckInTime(checkInDate);
            roomRequest.setExpireTime(expireDate);
        }

        // Validation answers through roomRequestResult instead of a return value, so the confirm
        // dialog opens from the observer.
        model.validateRequest(roomRequest, requiredField);
    }

    /**
     * 添加住户的 ViewModel
     */
    public static final class RoommateModel extends RxViewModel {

        // 参数校验
        private final MutableLiveData<ApiResponse2<RoomRequest>> roomRequestResult = new MutableLiveData<>();
        // 添加住户
        private final MutableLiveData<ApiResponse2<Boolean>> addResult = new MutableLiveData<>();

        /**
         * 查询房间录入状态
         *
         * @param consumer 数据
         */
        @SuppressLint("CheckResult")
        public void loadRoomState(Consumer<Boolean> consumer) {
            // Emits a single boolean that goes to the activity's consumer on the scheduler chosen
            // by singleSchedulers, wrapped in the model's own transformer.
            HomeRepository.getInstance().isVersionAtLeast(1)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(consumer);
        }

        /**
         * Checks run in a fixed order and the first failure posts its message and returns, so the
         * user sees one problem at a time; only when every check passes is the request, possibly
         * with the householder filled in, posted as a success.
         */
        public void validateRequest(@NonNull RoomRequest roomRequest,
                                    @NonNull RequiredField requiredField) {
            // 验证参数
            if (roomRequest.getRoomCode() == null) {
                roomRequestResult.setValue(ApiResults.failure("请先选择房屋"));
                return;
            }
            // When the room has no check-in person, the current account's person id is used as
            // householder, and the request object is changed in place.
            if (roomRequest.getHouseHolder() == null) {
                // 当前用户即为业主
                roomRequest.setHouseHolder(HiAccountUtils.getPersonId());
            }
            // Minus one means no relation was chosen; code 2 is also rejected, though the relation
            // dialog never offers it.
            if (roomRequest.getReleatedType() == -1 || roomRequest.getReleatedType() == 2) {
                roomRequestResult.setValue(ApiResults.failure(ResourceUtils.getString(R.string.bbg_cpaphone_related_type_unknown)));
                return;
            }
            // A required name needs at least two characters, and the input filter caps it at ten.
            if (requiredField.isName() && (TextUtils.isEmpty(roomRequest.getName()) ||
                    roomRequest.getName().length() < 2)) {
                roomRequestResult.setValue(ApiResults.failure(ResourceUtils.getString(R.string.bbg_cpaphone_hint_input_name)));
                return;
            }
            if (requiredField.isSex() && (roomRequest.getSex() != 1 && roomRequest.getSex() != 2)) {
                roomRequestResult.setValue(ApiResults.failure("请选择性别"));
                return;
            }
            // Only relation code 1 carries a rent period; any exception thrown by the date range
            // check becomes the failure message.
            if (roomRequest.getReleatedType() == 1) {
                try {
                    CpaDisplayUtils.validateDateRange(roomRequest.getCheckInTime(),
                            roomRequest.getExpireTime(), true);
                } catch (Exception e) {
                    roomRequestResult.setValue(ApiResults.failure(e.getMessage()));
                    return;
                }
            }
            if (requiredField.isCertTypeAndNum()) {
                String idNum = roomRequest.getCertificateNo();
                if (TextUtils.isEmpty(idNum)) {
                    roomRequestResult.setValue(ApiResults.failure("请输入身份证号"));
                    return;
                }
                // 验证证件号是否正确
                if (!ValidatorUtils.isIdCard(idNum) && !ValidatorUtils.isOtherCertificate(idNum)) {
                    roomRequestResult.setValue(ApiResults.failure("证件号格式错误"));
                    return;
                }
            }
            if (requiredField.isJobNo()) {
                if (TextUtils.isEmpty(roomRequest.getJobNo())) {
                    roomRequestResult.setValue(ApiResults.failure("请输入工号"));
                    return;
                }
                if (!CpaDisplayUtils.isValidName(roomRequest.getJobNo())) {
                    roomRequestResult.setValue(ApiResults.failure("工号格式错误"));
                    return;
                }
            }
            if (requiredField.isPhone()) {
                if (TextUtils.isEmpty(roomRequest.getMobile())) {
                    roomRequestResult.setValue(ApiResults.failure("请输入手机号"));
                    return;
                }

                if (!ValidatorUtils.isMobile(roomRequest.getMobile())) {
                    roomRequestResult.setValue(ApiResults.failure("手机号格式错误"));
                    return;
                }
            }

            roomRequestResult.setValue(ApiResults.success(roomRequest));
        }

        public void addRoommate(@NonNull RoomRequest roomRequest, @Nullable String facePath) {
            // The relation code is read before the async chain so the log entry can use it once
            // the response comes back.
            int relatedType = roomRequest.getReleatedType();
            // Posts a pair that starts the "submitting" state; trackAddResult posts the matching
            // pair with false to end it.
            getError().setValue(Pair.create(true, "提交中..."));
            // The face upload runs inside map, after the add response arrives and before the
            // result reaches the observer, so the activity gets one combined result.
            HomeRepository.getInstance().addRoom(roomRequest)
                    .map(response -> uploadFace(facePath, roomRequest, response))
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, response -> trackAddResult(relatedType, roomRequest, response)));
        }

        private ApiResponse2<Boolean> uploadFace(String facePath, RoomRequest roomRequest,
                                        ApiResponse2 response) throws Exception {
            // 人脸先上传
            ApiResponse2<Boolean> faceResponse = new ApiResponse2<>(response.getCode(), response.getMessage());
            // The add response's data is read as the new person's id; without an id or a face path
            // nothing is uploaded and the payload is set to true.
            String personId = (String) response.getData();
            if (!TextUtils.isEmpty(personId) && !TextUtils.isEmpty(facePath)) {
                // Two parties meet at the barrier: the thread running this map and the upload
                // callback, so the thread waits here until one of the callbacks has set the
                // payload.
                CyclicBarrier cyclicBarrier = new CyclicBarrier(2);
                Bitmap bitmap = BitmapFactory.decodeFile(facePath);
                FaceDataSourceHolder.getInstance().getDataSource()
                        .upLoadPersonFacePicWithPersonId(personId,
                                roomRequest.getMobile() == null ? "" : roomRequest.getMobile(),
                                ServiceManager.getInstance().getTicket(),
                                CpaDisplayUtils.compressBitmap(bitmap, 100 * 1024L, true),
                                new InfoCallback<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        faceResponse.setData(true);
                                        try {
                                            cyclicBarrier.await();
                                        } catch (Exception ex) {
                                        }
                                    }

                                    @Override
                                    public void onError(HikApiException e) {
                                        faceResponse.setData(false);
                                        try {
                                            cyclicBarrier.await();
                                        } catch (Exception ex) {
                                        }
                                    }
                                });

                // 等待人脸上传完成
                cyclicBarrier.await();
            } else {
                // With no face to upload the add is reported as fully successful.
                faceResponse.setData(true);
            }
            return faceResponse;
        }

        /**
         * Logs the add with its success flag and a description of relation and mobile, then ends
         * the loading state before posting the result, so the activity's dialog or toast appears
         * after the loading indicator is cleared.
         */
        private void trackAddResult(int relatedType, RoomRequest roomRequest, ApiResponse2 response) {
            OperationLogger.logOperation(LogType.TYPE_ADD_ROOMATE,
                    response.isSuccess(),
                    Collections.singletonMap("key_person_id",
                            "关系：" + CpaDisplayUtils.getRelationText(relatedType) + "；手机：" + roomRequest.getMobile()));
            getError().setValue(Pair.create(false, null));
            addResult.setValue(response);
        }

    }

}
