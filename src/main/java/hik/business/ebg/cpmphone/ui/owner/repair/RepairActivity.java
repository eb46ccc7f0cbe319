/*
 * Builds and submits a repair request. The user chooses a repair type from server-loaded tags,
 * enters a description, attaches images from the camera or album, and picks a room through a room
 * component obtained from `HiModuleManager`. The form can be prefilled from a `RepairReq` under
 * "extra_repair_param". At creation, that fill waits in `pendingAction` until the type tags exist
 * so the matching tag can be selected; `onNewIntent` fills at once. Submission goes through
 * `RepairModel`. On success, the screen opens the V1 or V2 detail screen and clears the type,
 * description, camera path and images.
 */
package hik.business.ebg.cpmphone.ui.owner.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.utils.AppFileProvider;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.dialog.IntegerListDialog;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.RepairDetail;
import hik.business.ebg.cpmphone.data.bean.RepairDetailV2;
import hik.business.ebg.cpmphone.data.bean.RepairReq;
import hik.business.ebg.cpmphone.data.bean.RepairType;
import hik.business.ebg.cpmphone.data.enums.ApiVersion;
import hik.business.ebg.cpmphone.data.enums.RepairStatusV2;
import hik.business.ebg.cpmphone.data.enums.Role;
import hik.business.ebg.cpmphone.entry.CPMPhoneRoomProtocal;
import hik.business.ebg.cpmphone.ui.RepairDetailActivity2;
import hik.business.ebg.cpmphone.ui.base.RepairModel;
import hik.common.ebg.imagepickview.ImagePickView;
import hik.common.ebg.imageviewer.ImageViewActivity;
import hik.common.ebg.matisse.MimeType;
import hik.common.hi.framework.manager.HiModuleManager;

import java.io.File;
import java.util.EnumSet;
import java.util.List;

import unnamed.HiAccountUtils;
import unnamed.ApiResponse2;
import unnamed.CpmUtil;
import com.blankj.utilcode.util.SizeUtils;
import unnamed.MatisseBuilder;
import unnamed.PageResult;

/**
 * 发起申报-报修页面
 */

public class RepairActivity extends BaseActivity implements CPMPhoneRoomProtocal.Callback {
    /**
     * Request codes that tell onActivityResult whether an album pick or a camera capture returned.
     */
    private static final int REQUEST_IMAGE_PICKER = 1;
    private static final int REQUEST_CAMERA = 2;

    private RepairModel viewModel;
    private EditText descriptionInput; //描述
    /**
     * Created on first use after permissions are granted, then reused for later picks.
     */
    private IntegerListDialog pickImageDialog;
    private ImagePickView imagePickView; // 上传图片

    private QMUIFloatLayout typeLayout; // 类型

    /**
     * The currently selected type tag; its view tag holds the RepairType whose name is submitted.
     */
    private TextView selectedTypeView;

    private CPMPhoneRoomProtocal roomProtocal;
    /**
     * Absolute path of the file the camera writes into; set before launching capture and read when
     * REQUEST_CAMERA returns.
     */
    private String cameraImagePath;
    /**
     * Restores the form from the intent once the repair types have loaded; it runs once and is
     * then cleared.
     */
    private Runnable pendingAction; // 等待执行任务

    /**
     * Set only from a restored request and submitted unchanged.
     */
    private String deviceId;

    private String roomCode;

    // 路径名称
    private String roomPathName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_repair);
        viewModel = new ViewModelProvider(this).get(RepairModel.class);

        TitleBar.fromActivity(this).setCenterTitleRes(R.string.cpmphone_property_repair)
                .setLeftIconClickListener(this::onBackClick)
                .setRightIconRes(R.mipmap.ebg_cpmphone_ic_record)
                .setRightIconClickListener(this::onRecordClick);

        descriptionInput = findViewById(R.id.et_description);
        typeLayout = findViewById(R.id.float_layout);
        imagePickView = findViewById(R.id.image_pick_view);

        findViewById(R.id.btn_submit).setOnClickListener(this::onSubmitClick);

        imagePickView.setOnAddImageAction(this::pickImage);
        imagePickView.setOnDeleteImageAction(this::onDeleteImage);
        imagePickView.setOnPreviewImageAction(this::onPreviewImage);
        // 初始化选择房间组件
        FrameLayout placeHolder = findViewById(R.id.fl_place_holder);
        // The module manager may return no room component; the placeholder is then hidden, and the
        // room comes only from a restored request.
        roomProtocal = HiModuleManager.getInstance().getNewObjectWithInterface(CPMPhoneRoomProtocal.class);
        if (roomProtocal != null) {
            View roomItemView = roomProtocal.getRoomItemView(this, this);
            // A width of -1 is MATCH_PARENT, and the height is 56dp converted to pixels.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, SizeUtils.dp2px(56));
            placeHolder.addView(roomItemView, params);
        } else {
            placeHolder.setVisibility(View.GONE);
        }

        observeModel();

        RepairReq restoreParam = getIntent().getParcelableExtra("extra_repair_param");
        if (restoreParam != null) {
            // The fill is deferred because fillForm selects the type by scanning typeLayout's
            // children, which exist only after onRepairTypesLoaded adds them.
            pendingAction = () -> restoreFromParam(restoreParam);
        }
        viewModel.loadRepairTypes();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRecordClick(View view) {
        Navigator.of(this, RepairListActivity.class).start();
    }

    /**
     * 提交报修申请
     */
    private void onSubmitClick(View view) {
        submitRepair();
    }

    private void restoreFromParam(RepairReq param) {
        fillForm(param);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current; this fill runs immediately, so a type is matched only
        // if the tags have already loaded, and a null extra resets the form.
        setIntent(intent);
        fillForm(intent.<RepairReq>getParcelableExtra("extra_repair_param"));
    }

    @Override
    public void onDestroy() {
        // MatisseBuilder.cleanup is called here and also before each album pick.
        MatisseBuilder.cleanup(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_IMAGE_PICKER:
                if (data != null) {
                    imagePickView.addImagePaths(MatisseBuilder.obtainPaths(data));
                }
                break;
            case REQUEST_CAMERA:
                // Camera capture returns no paths, so the file path recorded before launch is
                // added instead.
                if (cameraImagePath != null) {
                    imagePickView.addImagePath(cameraImagePath);
                }
                break;
        }
    }

    @Override
    public void onRoomSelect(@Nullable String roomCode, @Nullable String roomPathName) {
        // Called by the room component; the selection overwrites any room restored from a request.
        this.roomCode = roomCode;
        this.roomPathName = roomPathName;
    }

    private void observeModel() {
        viewModel.bindActivity(this);
        viewModel.repairTypes.observe(this, this::onRepairTypesLoaded);
        viewModel.submitResult.observe(this, this::onSubmitResult);
    }

    // 解析报修类型
    private void onRepairTypesLoaded(ApiResponse2<PageResult<RepairType>> repairType) {
        PageResult<RepairType> typeContainer = repairType.getData();
        boolean success = repairType.isSuccess();
        // Tags are built only on success with a non-null type list, and types with an empty name
        // are skipped. pendingAction runs after the tags are added. On failure, the server message
        // is toasted.
        if (success && typeContainer != null) {
            List<RepairType> types = typeContainer.getList();
            if (types != null) {
                View.OnClickListener listener = this::onTypeSelected;
                for (RepairType type : types) {
                    String typeStr = type.getRepairTypeName();
                    if (TextUtils.isEmpty(typeStr)) continue;
                    TextView tagView = CpmUtil.createTagView(RepairActivity.this, typeStr);
                    tagView.setOnClickListener(listener);
                    tagView.setTag(type);
                    typeLayout.addView(tagView);
                }
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
            }
        }
        if (!success) showToast(repairType.getMsg());
    }

    // 选择报修类型
    private void onTypeSelected(View tagView) {
        // Keeps a single selection: the previous tag is deselected and the tapped one is selected,
        // so tapping the same tag again leaves it selected.
        if (selectedTypeView != null) selectedTypeView.setSelected(false);
        selectedTypeView = ((TextView) tagView);
        selectedTypeView.setSelected(true);
    }

    private void onSubmitResult(ApiResponse2<Pair<ApiVersion, Object>> result) {
        Pair<ApiVersion, Object> versionObjPair = result.getData();
        // After success, the type, camera path, description and images are reset, while roomCode,
        // roomPathName and deviceId are kept for the next request.
        if (result.isSuccess() && versionObjPair != null) {
            showToast("报修提交成功");
            navigateToDetail(versionObjPair);
            if (selectedTypeView != null) {
                selectedTypeView.setSelected(false);
                selectedTypeView = null;
            }
            cameraImagePath = null;
            descriptionInput.setText("");
            imagePickView.setImagePaths(null);
        } else {
            showToast(result.getMsg());
        }
    }

    private void navigateToDetail(@NonNull Pair<ApiVersion, Object> versionObjPair) {
        // V1 results are cast to RepairDetail and opened in RepairDetailActivity; every other
        // version is treated as V2 and opened with the owner role and the owner_unhandled status.
        switch (versionObjPair.first) {
            case V1:
                RepairDetail detail = (RepairDetail) versionObjPair.second;
                Navigator.of(this, RepairDetailActivity.class)
                        .withExtra("extra_repair_item", detail)
                        .start();
                break;
            default:
                RepairDetailV2 detailV2 = (RepairDetailV2) versionObjPair.second;
                RepairDetailActivity2.start(
                        this, Role.owner.value, detailV2.getRepairCode(),
                        false, detailV2, RepairStatusV2.owner_unhandled.value, null);
                break;
        }
    }

    private void onPreviewImage(int position, @NonNull String imagePath) {
        // The preview receives all current image paths and starts at the tapped position.
        ImageViewActivity.start(this, position, imagePickView.getImagePaths(), false);
    }

    private void pickImage() {
        // Storage and camera permissions are both requested before the source dialog appears; a
        // denial shows a toast instead.
        PermissionUtils.permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA)
                .callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onGranted() {
                        if (pickImageDialog == null) {
                            pickImageDialog = IntegerListDialog.ofIntegers(
                                    R.string.cpmphone_from_camera, R.string.cpmphone_from_album);
                            pickImageDialog.setOnItemClickListener(this::onPickerItemSelected);
                        }
                        pickImageDialog.show(getSupportFragmentManager(), "pickImageDialog");
                    }

                    private void onPickerItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        pickImageDialog.dismiss();
                        final RepairActivity that = RepairActivity.this;
                        // The dialog lists camera first and album second, so position 0 means
                        // capture and any other position means the album.
                        if (position == 0) { // 拍照
                            // When getImageDir returns null, nothing is launched and
                            // cameraImagePath stays null, so no path is added from a camera
                            // result.
                            cameraImagePath = AppFileProvider.getImageDir(that);
                            if (cameraImagePath != null) {
                                // The file is named by the current time in milliseconds plus
                                // ".jpg" inside the image directory, and it is handed to the
                                // camera as a FileProvider URI.
                                File absolutePath = new File(cameraImagePath, System.currentTimeMillis() + ".jpg");
                                cameraImagePath = absolutePath.getAbsolutePath();
                                Navigator.CameraIntents.captureImage(
                                        that, AppFileProvider.getUriForFile(that,
                                                AppFileProvider.getAuthority(that), absolutePath), REQUEST_CAMERA);
                            }
                        } else { // 从相册选择
                            MatisseBuilder.cleanup(that);
                            MatisseBuilder.from(that)
                                    .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), true)
                                    .setCountable(true)
                                    .setMaxSelectable(4 - imagePickView.getImageCount())
                                    .startForResult(REQUEST_IMAGE_PICKER);
                        }
                    }

                    @Override
                    public void onDenied() {
                        showToast(R.string.cpmphone_grant_storage_camera_permission);
                    }
                }).request();
    }

    private void onDeleteImage(int position, @NonNull String imagePath) {
        // The image is removed by position, and the deleted path is passed to
        // MatisseBuilder.setDirectory.
        imagePickView.removeImageAt(position);
        MatisseBuilder.setDirectory(this, imagePath);
    }

    private void fillForm(@Nullable RepairReq param) {
        // Every fill first clears the type selection and the camera path, then either applies the
        // request or resets the fields.
        if (selectedTypeView != null) {
            selectedTypeView.setSelected(false);
            selectedTypeView = null;
        }
        cameraImagePath = null;
        if (param != null) {
            deviceId = param.getDeviceId();
            roomCode = param.getRoomCode();
            roomPathName = param.getRoomPathName();
            descriptionInput.setText(param.getRepairDesc());
            imagePickView.setImagePaths(param.getPictures());
            if (null != roomProtocal) {
                roomProtocal.updateRoomItemView(roomCode,roomPathName);
            }
            // The first tag whose RepairType name equals the request's type is selected; if
            // nothing matches, or no tags are loaded yet, no type is selected.
            final int childCount = typeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView typeView = (TextView) typeLayout.getChildAt(i);
                RepairType tag = (RepairType) typeView.getTag();
                if (TextUtils.equals(tag.getRepairTypeName(), param.getRepairType())) {
                    typeView.setSelected(true);
                    selectedTypeView = typeView;
                    break;
                }
            }
        } else {
            // A null request clears the room, description and images, and tells the room component
            // to show no room; deviceId keeps its value.
            roomCode = null;
            roomPathName = null;
            descriptionInput.setText("");
            imagePickView.setImagePaths(null);
            if (null != roomProtocal) {
                roomProtocal.updateRoomItemView(null,null);
            }
        }
    }

    // 提交报修
    private void submitRepair() {
        // The request is built from current state: the person id comes from the account, the
        // description is trimmed, and a type is set only when a tag is selected. The room path
        // name is passed separately with colons trimmed.
        List<String> imagePaths = imagePickView.getImagePaths();
        RepairReq repairReq = new RepairReq();
        repairReq.setDeviceId(deviceId);
        repairReq.setPersonId(HiAccountUtils.getPersonId());
        repairReq.setRepairDesc(descriptionInput.getText().toString().trim());
        if (selectedTypeView != null) {
            RepairType tag = (RepairType) selectedTypeView.getTag();
            if (tag != null) repairReq.setRepairType(tag.getRepairTypeName());
        }
        repairReq.setRoomCode(roomCode);
        viewModel.submitRepair(repairReq, imagePaths, CpmUtil.trimColons(roomPathName));
    }
}
