/*
 * Presents a repair request form: a room picker when the module manager supplies one, a row of
 * single-select repair-type chips filled from the presenter, a description field, and images taken
 * with the camera or picked from the album. onCreate wires the listeners and asks the presenter
 * for types, which come back through showRepairTypes as chips tagged with their RepairType.
 * submitRepair packs the selected chip's type name, the trimmed description, the room code and the
 * device id into a RepairParam and leaves validation to the presenter. The presenter answers
 * through onRepairSubmitted, showError or showMessage. A new intent carrying a RepairParam refills
 * the form through showRepairParam.
 */
package hik.business.ebg.cpmphone.repair;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.utils.AppFileProvider;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.dialog.IntegerListDialog;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.RepairDetail;
import hik.business.ebg.cpmphone.bean.RepairParam;
import hik.business.ebg.cpmphone.bean.RepairType;
import hik.business.ebg.cpmphone.repair.detail.RepairDetailActivity;
import hik.business.ebg.cpmphone.repair.record.RepairListActivity;
import hik.common.ebg.imagepickview.ImagePickView;
import hik.common.hi.framework.manager.HiModuleManager;

import java.io.File;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.DensityUtils;
import unnamed.ImageFormat;
import unnamed.ImagePicker;
import unnamed.RepairTypeViews;
import unnamed.RoomListApi;
import unnamed.RoomPicker;
import unnamed.TimeFormats;

public class RepairActivity extends MvpBaseActivity<RepairContract.RepairView, RepairPresenter>
        implements RoomPicker.Listener, RepairContract.RepairView {
    /**
     * Holds the image directory and then the absolute path of the pending camera file;
     * onActivityResult adds it for request code 2, and it is reset to null after a submit or a
     * refill.
     */
    private String photoPath;
    private QMUIFloatLayout floatLayout;
    private ImagePickView imagePickView;
    private EditText descriptionEdit;
    private TextView selectedTypeView;
    /**
     * Set only from an incoming RepairParam and passed through on submit; when it is null, the
     * presenter may fill it from the upload results.
     */
    private String deviceId;
    /**
     * Set by the room picker callback or by an incoming RepairParam, and sent as the request's
     * room code.
     */
    private String roomCode;
    // 房间路径，形如 ":A:B:C:"；提交成功后去掉头尾的:，并将其余的:替换成-
    private String roomPathName;

    /**
     * Created lazily the first time permission is granted, then reused for every later pick.
     */
    private IntegerListDialog pickImageDialog;
    /**
     * Null when no module provides a RoomPicker, so every use below checks for null first.
     */
    private RoomPicker roomPicker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebg_cpmphone_activity_repair);
        // The left button closes the screen, and the right icon opens the list of earlier repair
        // records.
        TitleBar.with(this).setTitle(R.string.ebg_cpmphone_property_repair).setOnLeftClickListener(v -> onBackClick(v))
                .setRightIcon(R.mipmap.ebg_cpmphone_ic_record).setOnRightClickListener(v -> onRecordClick(v));
        descriptionEdit = findViewById(R.id.et_description);
        floatLayout = findViewById(R.id.float_layout);
        imagePickView = findViewById(R.id.image_pick_view);

        findViewById(R.id.btn_submit).setOnClickListener(v -> onSubmitClick(v));

        imagePickView.setOnAddImageAction(() -> showImagePickOptions());
        imagePickView.setOnDeleteImageAction((index, imagePath) -> onDeleteImage(index, imagePath));
        imagePickView.setOnPreviewImageAction((index, imagePath) -> onPreviewImage(index, imagePath));

        FrameLayout roomPickerPlaceHolder = findViewById(R.id.fl_place_holder);
        // The activity is passed both as the context and as the listener, so room choices come
        // back through onRoomSelected; -1 in the layout params means the picker fills the width,
        // at a height of 56dp.
        roomPicker = HiModuleManager.getInstance().getNewObjectWithInterface(RoomPicker.class);
        if (roomPicker != null) {
            roomPickerPlaceHolder.addView(roomPicker.createView(this, this),
                    new FrameLayout.LayoutParams(-1, DensityUtils.dp2px(this, 56)));
        } else {
            // 没有房间选择模块时隐藏占位区域
            roomPickerPlaceHolder.setVisibility(View.GONE);
        }

        // The types arrive asynchronously; until then there are no chips, and a submit made before
        // they arrive is stopped by the presenter's type check unless an earlier check fails
        // first.
        presenter.loadRepairTypes();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onRecordClick(View v) {
        ActivityNavigator.from(this, RepairListActivity.class).start();
    }

    private void onSubmitClick(View v) {
        submitRepair();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent; if the extra is missing,
        // showRepairParam gets null and clears the form.
        setIntent(intent);
        RepairParam repairParam = intent.getParcelableExtra("extra_repair_param");
        showRepairParam(repairParam);
    }

    @Override
    public void onDestroy() {
        // Clears the picker's cached images before the activity is torn down.
        ImagePicker.clearCache(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures are ignored; codes 1 and 2 match forResult(1) and
        // takePhoto(..., 2) below.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 相册选图
            case 1:
                if (data != null) {
                    List<String> imagePaths = ImagePicker.obtainPaths(data);
                    imagePickView.addImages(imagePaths);
                }
                break;
            // 拍照
            case 2:
                // The camera writes to the file whose path was stored before launch, so that path
                // is what gets added.
                if (photoPath != null) {
                    imagePickView.addImage(photoPath);
                }
                break;
        }
    }

    @Override
    public void onRoomSelected(@Nullable String roomId, @Nullable String roomPathName) {
        // Either value may be null and is stored as given; an empty room code is rejected later by
        // the presenter's room check.
        this.roomCode = roomId;
        this.roomPathName = roomPathName;
    }

    private void showImagePickOptions() {
        // Both permission groups are requested together, and the option dialog appears only when
        // the request succeeds; otherwise a toast asks for the permissions.
        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (pickImageDialog == null) {
                            pickImageDialog = IntegerListDialog.newInstance(
                                    R.string.ebg_cpmphone_from_camera, R.string.ebg_cpmphone_from_album);
                            pickImageDialog.setOnItemClickListener(this::onPickOptionSelected);
                        }
                        pickImageDialog.show(getSupportFragmentManager(), "pickImageDialog");
                    }

                    // Position 0 is the first dialog entry, the camera; any other position opens
                    // the album.
                    private void onPickOptionSelected(AdapterView<?> parent, View view, int position, long id) {
                        pickImageDialog.dismiss();
                        if (position == 0) {
                            photoPath = AppFileProvider.getImageDir(RepairActivity.this);
                            if (photoPath != null) {
                                // The file is named after the current time in milliseconds, so
                                // each capture gets its own name inside the image directory.
                                File file = new File(photoPath, System.currentTimeMillis() + ".jpg");
                                photoPath = file.getAbsolutePath();
                                // The camera app receives a content URI from the app's
                                // FileProvider authority, not a raw file path.
                                Uri contentUri = AppFileProvider.getUriForFile(RepairActivity.this,
                                        AppFileProvider.getAuthority(RepairActivity.this), file);
                                ActivityNavigator.Camera.takePhoto(RepairActivity.this, contentUri, 2);
                            }
                        } else {
                            // Clears earlier picker cache before a new album selection.
                            ImagePicker.clearCache(RepairActivity.this);
                            // Caps the album pick so the view holds at most four images, e.g. with
                            // 1 image already shown, up to 3 more can be selected.
                            int maxPickSize = 4 - imagePickView.getImageCount();
                            // 在callback方法中回调。
                            EnumSet<ImageFormat> formats = EnumSet.of(ImageFormat.JPEG, ImageFormat.PNG,
                                    ImageFormat.BMP, ImageFormat.WEBP);
                            ImagePicker.with(RepairActivity.this).mimeTypes(formats, true)
                                    .countable(true).maxSelectable(maxPickSize).forResult(1);
                        }
                    }

                    @Override
                    public void onDenied() {
                        showToast(R.string.ebg_cpmphone_grant_storage_camera_permission);
                    }
                }).request();
    }

    private void onPreviewImage(int position, @NonNull String pictureUrl) {
    }

    private void onDeleteImage(int position, @NonNull String rawPath) {
        // Removes the image from the view by index, then asks ImagePicker to delete the file at
        // its raw path.
        imagePickView.removeImage(position);
        ImagePicker.deleteImage(this, rawPath);
    }

    @Override
    public void showRepairTypes(@NonNull List<RepairType> list) {
        // One listener is shared by all chips, and it uses the clicked view itself.
        View.OnClickListener listener = v -> selectRepairType(v);
        for (RepairType type : list) {
            String typeName = type.getRepairTypeName();
            // Types with an empty name get no chip, so every chip carries a non-empty name and its
            // RepairType as the tag that submitRepair and showRepairParam read.
            if (!TextUtils.isEmpty(typeName)) {
                TextView view = RepairTypeViews.createTypeView(this, typeName);
                view.setOnClickListener(listener);
                view.setTag(type);
                floatLayout.addView(view);
            }
        }
    }

    private void selectRepairType(View v) {
        // Deselects the previous chip first, which keeps at most one chip selected.
        if (selectedTypeView != null) {
            selectedTypeView.setSelected(false);
        }
        selectedTypeView = (TextView) v;
        selectedTypeView.setSelected(true);
    }

    @Override
    public void showMessage(@NonNull String message) {
        showToast(message);
    }

    @Override
    public void onRepairSubmitted(@NonNull RepairParam repairParam, @NonNull List<String> pictures) {
        showToast("报修提交成功");
        // The detail shown after submission is built locally from the submitted values, not from a
        // server reply: status 1, evaluation flag 0 and the current time.
        RepairDetail repairDetail = new RepairDetail();
        repairDetail.setRepairStatus(1);
        repairDetail.setEvaluateFlag(0);
        repairDetail.setRepairDesc(repairParam.getRepairDesc());
        repairDetail.setRepairTime(TimeFormats.DATE_TIME.format(new Date()));
        repairDetail.setRepairType(repairParam.getRepairType());
        repairDetail.setRoomCode(repairParam.getRoomCode());
        // Only one leading and one trailing colon are removed before the rest become dashes, e.g.
        // "::A:" becomes ":A" and then "-A".
        if (!TextUtils.isEmpty(roomPathName)) {
            String path = roomPathName;
            if (path.startsWith(":")) {
                path = path.substring(1);
            }
            if (path.endsWith(":")) {
                path = path.substring(0, path.length() - 1);
            }
            path = path.replaceAll("[:]", "-");
            repairDetail.setRoomPathName(path);
        }
        // pictures here are the paths the user selected, as the presenter passes them back.
        repairDetail.setPictures(pictures);
        ActivityNavigator.from(this, RepairDetailActivity.class)
                .putExtra("extra_repair_item", repairDetail).start();
        // Resets the type, the camera path, the description and the images for the next request,
        // while roomCode, roomPathName and deviceId stay as they are.
        if (selectedTypeView != null) {
            selectedTypeView.setSelected(false);
            selectedTypeView = null;
        }
        photoPath = null;
        descriptionEdit.setText("");
        imagePickView.setImagePaths(null);
    }

    @Override
    public void showError(@NonNull String message) {
        showToast(message);
    }

    private void showRepairParam(@Nullable RepairParam repairParam) {
        // Any current chip selection and pending camera path are cleared before the new values are
        // applied.
        if (selectedTypeView != null) {
            selectedTypeView.setSelected(false);
            selectedTypeView = null;
        }
        photoPath = null;
        if (repairParam != null) {
            deviceId = repairParam.getDeviceId();
            roomCode = repairParam.getRoomCode();
            roomPathName = repairParam.getRoomPathName();
            descriptionEdit.setText(repairParam.getRepairDesc());
            imagePickView.setImagePaths(repairParam.getPictures());
            if (roomPicker != null) {
                // Keeps the picker's display in step with the room values just copied in.
                roomPicker.setRoom(roomCode, roomPathName);
            }

            // Selects the first chip whose tag's type name equals the param's repair type; if none
            // matches, no chip stays selected. Every child is treated as a TextView tagged with a
            // RepairType, as showRepairTypes adds them.
            for (int i = 0, count = floatLayout.getChildCount(); i < count; i++) {
                TextView repairType = (TextView) floatLayout.getChildAt(i);
                RepairType type = (RepairType) repairType.getTag();
                if (TextUtils.equals(type.getRepairTypeName(), repairParam.getRepairType())) {
                    repairType.setSelected(true);
                    selectedTypeView = repairType;
                    break;
                }
            }
        } else {
            // Without a param, the room, description and images are cleared, but deviceId keeps
            // its earlier value.
            roomCode = null;
            roomPathName = null;
            descriptionEdit.setText("");
            imagePickView.setImagePaths(null);
            if (roomPicker != null) {
                roomPicker.setRoom(null, null);
            }
        }
    }

    private void submitRepair() {
        List<String> imagePaths = imagePickView.getImagePaths();
        RepairParam repairParam = new RepairParam();
        repairParam.setDeviceId(deviceId);
        // The person id comes from RoomListApi; if it is empty, the presenter rejects the request.
        repairParam.setPersonId(RoomListApi.getPersonId());
        repairParam.setRepairDesc(descriptionEdit.getText().toString().trim());
        // With no chip selected, the repair type stays unset, and the presenter reports a missing
        // type.
        if (selectedTypeView != null) {
            RepairType repairType = (RepairType) selectedTypeView.getTag();
            if (repairType != null) {
                repairParam.setRepairType(repairType.getRepairTypeName());
            }
        }
        repairParam.setRoomCode(roomCode);
        presenter.submitRepair(repairParam, imagePaths);
    }

}
