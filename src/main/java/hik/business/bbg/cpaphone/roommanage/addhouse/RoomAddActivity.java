/*
 * Runs the form for applying to be linked to a room, then hands the finished HomeRelation to
 * RoomAddPresenter. The community comes back from CommunityActivity through onActivityResult, the
 * room from BuildingSelectFragment through onBuildingSelected, the relation type from a list
 * dialog, and, for type 1 (tenant), the start and end dates from a date picker. regionId,
 * relatedType, checkInTime and expireTime hold the picked values between these steps. One text
 * watcher on all five text views turns the submit button on or off. Submit opens a confirm dialog
 * that builds the request, and onSubmitSuccess sets RESULT_OK and closes the screen.
 */
package hik.business.bbg.cpaphone.roommanage.addhouse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.AreaNode;
import hik.business.bbg.cpaphone.bean.HomeRelation;
import hik.business.bbg.cpaphone.roommanage.building.BuildingSelectFragment;
import hik.business.bbg.cpaphone.roommanage.community.CommunityActivity;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.dialog.IntegerListDialog;
import hik.business.bbg.orgtree.main.bean.Node;
import hik.common.bbg.picktime.TimePickDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityNavigator;
import unnamed.AuditTextUtils;
import unnamed.BuildingSelectCallback;
import unnamed.DialogUtils;
import unnamed.RoomListApi;
import unnamed.SimpleTextWatcher;

/**
 * 新增房屋页面
 */
public class RoomAddActivity extends MvpBaseActivity<RoomAddContract.IRoomAddView, RoomAddPresenter>
        implements RoomAddContract.IRoomAddView, BuildingSelectCallback {
    /**
     * Request code for the community picker, checked again in onActivityResult.
     */
    private static final int RC_SELECT_COMMUNITY = 1;
    private TextView communityView;
    private TextView buildingView;
    private TextView identityView;
    private TextView rentStartView;
    private TextView rentEndView;
    private View rentTimeLayout;
    private View submitButton;
    // 时间选择相关
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    // 进户-离户 时间
    private String checkInTime;
    /**
     * Both dates are "yyyy-MM-dd" strings, but onConfirmAdd sends them only when relatedType is 1.
     */
    private String expireTime;
    // 房屋数据
    private String regionId;
    /**
     * The community picked last. Its index code is compared with a new pick to tell whether the
     * chosen building must be cleared, and it is the precondition checked in showBuildingDialog.
     */
    private AreaNode community;
    // 身份
    private IntegerListDialog relationDialog;
    /**
     * -1 means no relation type is picked yet. Both the watcher and the presenter refuse to go on
     * while it stays -1.
     */
    private int relatedType = -1;
    private TimePickDialog timePickDialog;
    private BuildingSelectFragment buildingFragment;
    private Dialog confirmDialog;

    /**
     * Attached to all five text views, but it also reads regionId and relatedType, which are not
     * text. Code that changes those fields must therefore set them before calling setText, so that
     * this check sees the new values.
     */
    private TextWatcher inputWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String buildingTx = buildingView.getText().toString();
            String startTx, endTx;
            String identityTx = identityView.getText().toString();
            String communityTx = communityView.getText().toString();
            // The submit button stays off until the community, building and identity texts are
            // filled, a room id exists and a relation type is chosen.
            if (TextUtils.isEmpty(communityTx) || TextUtils.isEmpty(buildingTx)
                    || TextUtils.isEmpty(identityTx) || TextUtils.isEmpty(regionId)
                    || relatedType == -1) {
                submitButton.setEnabled(false);
                return;
            }
            // 租客需要填写租住时间
            if (relatedType == 1) {
                // For tenants the shown date texts are copied back into checkInTime and
                // expireTime, so the fields match whatever the views show when submit is pressed.
                startTx = rentStartView.getText().toString();
                endTx = rentEndView.getText().toString();
                checkInTime = startTx;
                expireTime = endTx;
                submitButton.setEnabled(!TextUtils.isEmpty(startTx) && !TextUtils.isEmpty(endTx));
            } else {
                submitButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_room_add);

        TitleBar.with(this).setTitle("新增房屋").setBackClickListener(view -> onBackClick(view));
        communityView = findViewById(R.id.tv_community);
        buildingView = findViewById(R.id.tv_building);
        identityView = findViewById(R.id.tv_identity);
        rentTimeLayout = findViewById(R.id.ll_rent_time);
        rentStartView = findViewById(R.id.tv_rent_start);
        rentEndView = findViewById(R.id.tv_rent_end);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setEnabled(false);

        communityView.addTextChangedListener(inputWatcher);
        buildingView.addTextChangedListener(inputWatcher);
        identityView.addTextChangedListener(inputWatcher);
        // 设置日期
        rentStartView.addTextChangedListener(inputWatcher);
        rentEndView.addTextChangedListener(inputWatcher);
        // The default rental period runs from today to the same day one year later. The Calendar
        // is lenient, so if today is February 29 the end date rolls over to March 1.
        Calendar calendar = Calendar.getInstance();
        checkInTime = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        expireTime = dateFormat.format(calendar.getTime());

        // These setText calls already trigger the watcher, but relatedType is still -1, so it only
        // keeps submit disabled.
        rentStartView.setText(checkInTime);
        rentEndView.setText(expireTime);
        // 初始化点击
        communityView.setOnClickListener(v -> onCommunityClick(v));
        buildingView.setOnClickListener(v -> onBuildingClick(v));
        identityView.setOnClickListener(v -> onIdentityClick(v));
        rentStartView.setOnClickListener(v -> onRentStartClick(v));
        rentEndView.setOnClickListener(v -> onRentEndClick(v));
        submitButton.setOnClickListener(v -> onSubmitClick(v));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 选择小区点击事件
     *
     * @param view View
     */
    private void onCommunityClick(View view) {
        ActivityNavigator.navigate(this, CommunityActivity.class)
                .startForResult(RC_SELECT_COMMUNITY);
    }

    /**
     * 选择楼栋事件
     *
     * @param view View
     */
    private void onBuildingClick(View view) {
        showBuildingDialog();
    }

    /**
     * 选择身份事件
     *
     * @param view View
     */
    private void onIdentityClick(View view) {
        showRelationDialog();
    }

    /**
     * 选择租住开始时间事件
     *
     * @param view View
     */
    private void onRentStartClick(View view) {
        showDatePicker(rentStartView);
    }

    /**
     * 选择租住结束时间事件
     *
     * @param view View
     */
    private void onRentEndClick(View view) {
        showDatePicker(rentEndView);
    }

    /**
     * 提交点击事件
     *
     * @param v View
     */
    private void onSubmitClick(View v) {
        showAddConfirm();
    }

    @Override
    public void onDestroy() {
        // Dismisses the cached confirm dialog so it is not left showing on a window that is being
        // destroyed.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent leaves the current choices as they are.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case RC_SELECT_COMMUNITY:
                AreaNode node = data.getParcelableExtra("result_community");
                if (node == null) {
                    return;
                }
                // 切换小区后清空已选楼栋
                if (community != null && !TextUtils.equals(community.getIndexCode(),
                        node.getIndexCode())) {
                    // The open building fragment was built for the old community, so it is removed
                    // and dropped, and the next showBuildingDialog then creates a fresh one.
                    if (buildingFragment != null) {
                        if (buildingFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().remove(buildingFragment)
                                    .commit();
                        }
                        buildingFragment = null;
                    }
                    // regionId is cleared before the text, so the watcher run started by
                    // setText(null) sees no room and disables submit.
                    regionId = null;
                    buildingView.setText(null);
                }
                // The same community picked again keeps the chosen building, because the clearing
                // step above is skipped when the index codes match.
                community = node;
                communityView.setText(community.getRegionName());
                break;
        }
    }

    @Override
    public void onBuildingSelected(@NonNull Node node, @Nullable String fullPathName) {
        if (buildingFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(buildingFragment).commit();
        }
        // The node's data is assumed to be an AreaNode. regionId is assigned before setText
        // further down, so the watcher sees the new room.
        AreaNode areaNode = (AreaNode) node.getData();
        regionId = areaNode.getRegionId();
        // Uses the second part of the split room path as the text shown on screen.
        String roomPath = AuditTextUtils.splitRoomPath(areaNode.getRoomPathName())[1];
        // Fallback, for example: fullPathName "Park/Bldg1/Unit2" has its first "/" at index 4,
        // which leaves "Bldg1Unit2", and then the region name is added, e.g. "101", giving
        // "Bldg1Unit2101". If the path starts with "/" or has no "/", the text stays empty and
        // submit stays disabled.
        if (TextUtils.isEmpty(roomPath) && fullPathName != null) {
            int index = fullPathName.indexOf("/");
            if (index > 0) {
                roomPath = fullPathName.substring(index + 1).replaceAll("[/]", "")
                        + areaNode.getRegionName();
            }
        }
        buildingView.setText(roomPath);
    }

    @Override
    public void onSubmitSuccess() {
        showToast("提交成功，待户主审核");
        // RESULT_OK lets the activity that opened this screen know that a room was added.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showError(@NonNull String error) {
        showToast(error);
    }

    /**
     * 显示楼栋选择弹窗
     */
    private void showBuildingDialog() {
        // The building list depends on the community, so the community must be picked first.
        if (community == null) {
            showToast("请先选择小区");
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, 0);
        // 第一次显示
        if (buildingFragment == null || !buildingFragment.isAdded()) {
            // A new fragment is added over the whole content area and put on the back stack, so
            // the back key removes it.
            buildingFragment = BuildingSelectFragment.newInstance(community);
            transaction.add(android.R.id.content, buildingFragment, "buildingSelectFragment")
                    .addToBackStack(null)
                    .commit();
        }
        // 再次显示
        else {
            // onBuildingSelected only hides the fragment, so later opens show the same instance
            // with its state intact.
            transaction.show(buildingFragment).commit();
        }
    }

    /**
     * 显示关系选择弹窗
     */
    private void showRelationDialog() {
        if (relationDialog == null) {
            // List positions map to type codes in order: position 0 is type 1 (tenant string),
            // position 5 is type 7 (other string). This list must stay in step with the string ids
            // below.
            List<Integer> relations = Arrays.asList(1, 3, 4, 5, 6, 7);
            relationDialog = IntegerListDialog.newInstance(
                    R.string.bbg_cpaphone_tenant,
                    R.string.bbg_cpaphone_couple,
                    R.string.bbg_cpaphone_child,
                    R.string.bbg_cpaphone_parent,
                    R.string.bbg_cpaphone_friend,
                    R.string.bbg_cpaphone_other
            );
            relationDialog.setOnItemClickListener(
                    (parent, view, position, id) ->
                            onRelationSelected(relations, parent, view, position, id)
            );
        }
        // The dialog and its listener are made once, and later clicks only show it again.
        relationDialog.show(getSupportFragmentManager(), "relationDialog");
    }

    /**
     * 身份选择事件
     *
     * @param relations 身份类型列表
     * @param parent    列表
     * @param view      点击的条目
     * @param position  选择的位置
     * @param id        条目id
     */
    private void onRelationSelected(List<Integer> relations, AdapterView<?> parent, View view,
                                    int position, long id) {
        relationDialog.dismiss();
        relationDialog.setSelected(position);
        int relation = relations.get(position);
        // Picking the type already chosen changes nothing, and the visibility of the rent row is
        // left as it is.
        if (relation == relatedType) {
            return;
        }
        relatedType = relation;
        identityView.setText(relationDialog.getItems().get(position));
        // INVISIBLE keeps the space taken by the rent row. The dates stay in their fields but are
        // only sent for type 1.
        rentTimeLayout.setVisibility(
                relatedType == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Tells onDateSelected which of the two rent views the picked date belongs to.
     */
    private TextView currentDateView;

    /**
     * 显示选择时间弹窗
     *
     * @param view 点击的控件
     */
    private void showDatePicker(@NonNull TextView view) {
        currentDateView = view;
        // The selectable range, ten years either side of the moment the picker is first built, is
        // worked out only once and is not updated afterwards.
        if (timePickDialog == null) {
            timePickDialog = TimePickDialog.newInstance("yyyyMMdd", 0);
            timePickDialog.setOnCancelListener(() -> dismissTimePicker());
            timePickDialog.setTitle(getString(R.string.bbg_cpaphone_choose_time));
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -10);
            long leftStart = calendar.getTimeInMillis();
            calendar.add(Calendar.YEAR, 20);
            long rightEnd = calendar.getTimeInMillis();
            timePickDialog.setTimeRange(leftStart, rightEnd);
            timePickDialog.setOnTimeSelectedListener(dates -> onDateSelected(dates));
        }
        // Starts the picker at the date currently shown in the view that was tapped.
        timePickDialog.setSelectedTime(AuditTextUtils.buildDateRange(currentDateView, dateFormat));
        timePickDialog.show(getSupportFragmentManager(), "timePickDialog");
    }

    private void dismissTimePicker() {
        timePickDialog.dismiss();
    }

    /**
     * 选择的日期回调事件
     *
     * @param dates 选择的日期
     */
    private void onDateSelected(Date[] dates) {
        timePickDialog.dismiss();
        // Only the first date of the array is used, stored in the same "yyyy-MM-dd" form as the
        // default dates.
        String date = dateFormat.format(dates[0]);
        if (currentDateView == rentStartView) {
            checkInTime = date;
        } else if (currentDateView == rentEndView) {
            expireTime = date;
        }
        currentDateView.setText(date);
    }

    /**
     * 显示新增确定弹窗
     */
    private void showAddConfirm() {
        // Built once with its confirm callback, then shown again on each submit.
        if (confirmDialog == null) {
            confirmDialog = DialogUtils.showConfirm(this, "是否确定新增房屋？",
                    (dialog, which) -> onConfirmAdd(dialog, which));
        }
        confirmDialog.show();
    }

    /**
     * 对话框确定事件
     *
     * @param di    对话框
     * @param which 确定
     */
    private void onConfirmAdd(DialogInterface di, int which) {
        di.dismiss();
        HomeRelation relation = new HomeRelation();
        // Only tenants carry a rental period. For every other type the time fields are left unset.
        if (relatedType == 1) {
            relation.setCheckInTime(checkInTime);
            relation.setExpireTime(expireTime);
        }
        relation.setPersonId(RoomListApi.getPersonId());
        relation.setRoomCode(regionId);
        relation.setRelatedType(relatedType);
        relation.setRenew(0);
        // The presenter checks the request again and reports back through onSubmitSuccess or
        // showError.
        presenter.saveRelation(relation);
    }
}
