/*
 * Screen where the signed-in user asks to be linked to a room, choosing a community, then a
 * building and room, then a relation type, plus a rental date range for tenants. The community
 * comes back from CommunityActivity through onActivityResult with request code 1. The room comes
 * from an overlaid RoomSelectFragment that reports through onNodeSelectFinish. A shared
 * TextWatcher on the five text views decides whether submit is enabled. Submitting goes through a
 * confirm dialog into RoomAddModel, which validates and sends a HomeRelation and publishes loading
 * and result LiveData; the activity observes these to show a wait indicator, a toast, and to
 * finish with RESULT_OK on success.
 */
package hik.business.bbg.cpaphone.ui.owner.room.addhouse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.AreaNode;
import hik.business.bbg.cpaphone.data.bean.HomeRelation;
import hik.business.bbg.cpaphone.log.LogType;
import hik.business.bbg.cpaphone.ui.owner.room.community.CommunityActivity;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.dialog.IntegerListDialog;
import hik.business.bbg.orgtree.main.SelectCallback;
import hik.business.bbg.orgtree.main.bean.Node;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.bbg.picktime.TimePickDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiResponse2;
import unnamed.CpaDisplayUtils;
import unnamed.CpamsSource;
import unnamed.DialogUtils;
import unnamed.HiAccountUtils;
import unnamed.HomeRepository;
import unnamed.OperationLogger;
import unnamed.ResourceUtils;
import unnamed.SimpleTextWatcher;

/**
 * <p>业主添加房屋界面</p>
 */
public class RoomAddActivity extends BaseActivity implements SelectCallback.SingleCallback {

    /**
     * Every date shown in the rent fields and every check-in or expire string that is submitted
     * passes through this formatter, so the displayed text and the sent values share one format.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private TextView mCommunityTv;
    private TextView mBuildingTv;
    private TextView mIdentityTv;
    private TextView mPickTimeTv;
    private View mRentTimeLl;
    private View mSubmitBtn;
    private IntegerListDialog mIdentityDialog;
    private TimePickDialog mTimePickDialog;
    private RoomSelectFragment mRoomSelectFragment;
    private Dialog mConfirmDialog;
    /**
     * -1 means no relation chosen yet; both the watcher and submitRelation refuse to submit with
     * it. Other values come from selectIndexes in showRelationDialog.
     */
    private int mRelatedType = -1;
    private String mCheckInTime;
    private String mExpireTime;
    /**
     * Room code taken from the selected tree node and sent as roomCode; it is cleared when a
     * different community is picked, so a room from the old community cannot be submitted.
     */
    private String mRegionId;
    /**
     * Community returned by CommunityActivity; the building selector refuses to open while it is
     * null.
     */
    private AreaNode mAreaNode;

    /**
     * Re-checks the whole form on any change in any watched view and ignores s. mRegionId and
     * mRelatedType are not text, so the watcher only notices them because their setters also
     * change a watched text afterwards.
     */
    private final TextWatcher mWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String community = mCommunityTv.getText().toString();
            String building = mBuildingTv.getText().toString();
            String identity = mIdentityTv.getText().toString();
            if (TextUtils.isEmpty(community) || TextUtils.isEmpty(building) || TextUtils.isEmpty(identity)
                    || TextUtils.isEmpty(mRegionId) || mRelatedType == -1) {
                mSubmitBtn.setEnabled(false);
            } else if (mRelatedType == 1) {
                // 租客
                mCheckInTime = mRentStartTv.getText().toString();
                mExpireTime = mRentEndTv.getText().toString();
                mSubmitBtn.setEnabled(!TextUtils.isEmpty(mCheckInTime) && !TextUtils.isEmpty(mExpireTime));
            } else {
                mSubmitBtn.setEnabled(true);
            }
        }
    };
    private TextView mRentStartTv;
    private TextView mRentEndTv;
    private RoomAddModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_room_add);

        // Scoped to this activity, so the model and its pending request outlive configuration
        // changes.
        mViewModel = new ViewModelProvider(this).get(RoomAddModel.class);

        // 标题栏
        TitleBar.fromActivity(this)
                .setCenterTitle("新增房屋")
                .setLeftIconClickListener(this::onBackClick);

        mCommunityTv = findViewById(R.id.tv_community);
        mBuildingTv = findViewById(R.id.tv_building);
        mIdentityTv = findViewById(R.id.tv_identity);
        mRentTimeLl = findViewById(R.id.ll_rent_time);
        mRentStartTv = findViewById(R.id.tv_rent_start);
        mRentEndTv = findViewById(R.id.tv_rent_end);
        mSubmitBtn = findViewById(R.id.btn_submit);
        // Stays disabled until the watcher sees a complete form.
        mSubmitBtn.setEnabled(false);

        // Listeners are added before the default rent dates are set, so those setText calls also
        // run the watcher; with no community yet it simply keeps submit disabled.
        mCommunityTv.addTextChangedListener(mWatcher);
        mBuildingTv.addTextChangedListener(mWatcher);
        mIdentityTv.addTextChangedListener(mWatcher);
        mRentStartTv.addTextChangedListener(mWatcher);
        mRentEndTv.addTextChangedListener(mWatcher);

        // 租客时间默认显示
        Calendar calendar = Calendar.getInstance();
        // The default range runs from today to the same day one year later, for example year N to
        // year N+1.
        mCheckInTime = mDateFormat.format(calendar.getTime());
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        mExpireTime = mDateFormat.format(calendar.getTime());
        mRentStartTv.setText(mCheckInTime);
        mRentEndTv.setText(mExpireTime);

        mCommunityTv.setOnClickListener(this::onCommunityClick);
        mBuildingTv.setOnClickListener(this::onBuildingClick);
        mIdentityTv.setOnClickListener(this::onIdentityClick);
        mRentStartTv.setOnClickListener(this::onRentStartClick);
        mRentEndTv.setOnClickListener(this::onRentEndClick);
        mSubmitBtn.setOnClickListener(this::onSubmitClick);

        observeViewModel();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCommunityClick(View v) {
        // Request code 1 matches the only case handled in onActivityResult.
        Navigator.of(this, CommunityActivity.class).startForResult(1);
    }

    private void onBuildingClick(View v) {
        showBuildingSelector();
    }

    private void onIdentityClick(View v) {
        showRelationDialog();
    }

    private void onRentStartClick(View v) {
        showTimePicker(mRentStartTv);
    }

    private void onRentEndClick(View v) {
        showTimePicker(mRentEndTv);
    }

    private void onSubmitClick(View v) {
        showConfirmDialog();
    }

    @Override
    public void onDestroy() {
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the form unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                AreaNode areaNode = data.getParcelableExtra("result_community");
                if (areaNode == null) {
                    return;
                }
                // Only a switch to a community with a different index code resets state. The old
                // selector fragment was built for the old AreaNode, so it is removed and dropped,
                // and the room is cleared; clearing the building text also disables submit through
                // the watcher. A first pick, or picking the same community again, keeps the
                // existing selection.
                if (mAreaNode != null && !TextUtils.equals(mAreaNode.getIndexCode(), areaNode.getIndexCode())) {
                    if (mRoomSelectFragment != null) {
                        if (mRoomSelectFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().remove(mRoomSelectFragment).commit();
                        }
                        mRoomSelectFragment = null;
                    }
                    mRegionId = null;
                    mBuildingTv.setText(null);
                }
                mAreaNode = areaNode;
                mCommunityTv.setText(mAreaNode.getRegionName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNodeSelectFinish(@NonNull Node node, @Nullable String areaPath) {
        if (mRoomSelectFragment != null) {
            mRoomSelectFragment.setShown(false);
        }
        AreaNode areaNode = (AreaNode) node.getPayload();
        mRegionId = areaNode.getRegionId();
        String[] names = CpaDisplayUtils.splitNameParts(areaNode.getRoomPathName());
        String buildingName = names[1];
        if (TextUtils.isEmpty(buildingName) && areaPath != null) {
            int start = areaPath.indexOf("/");
            if (start > 0) {
                buildingName = areaPath.substring(start + 1).replaceAll("[/]", "");
            }
            String areaName = areaNode.getRegionName();
            if (!TextUtils.isEmpty(areaName) && !buildingName.endsWith(areaName)) {
                buildingName += areaName;
            }
        }
        mBuildingTv.setText(buildingName);
    }

    private void observeViewModel() {
        mViewModel.getLoadingLiveData().observe(this, this::onLoadingChanged);
        mViewModel.getResultLiveData().observe(this, this::onSubmitResult);
    }

    /**
     * Only the model sets this, to true before a request and false when the response arrives.
     */
    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showWaitHUI(null);
        } else {
            hideWait();
        }
    }

    /**
     * Failures include the local validation errors from submitRelation, whose messages are shown
     * as they are.
     */
    private void onSubmitResult(ApiResponse2<Boolean> result) {
        if (result.isSuccess()) {
            showToast("提交成功，待户主审核");
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(result.getMsg());
        }
    }

    /**
     * The fragment is built once per community and added hidden over the whole content area.
     * setShown(true) then reveals it and pushes a back stack entry, so system back hides it again.
     */
    private void showBuildingSelector() {
        if (mAreaNode == null) {
            showToast("请先选择小区");
            return;
        }
        if (mRoomSelectFragment == null) {
            mRoomSelectFragment = RoomSelectFragment.newInstance(mAreaNode);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mRoomSelectFragment, "buildingSelectFragment")
                    .hide(mRoomSelectFragment)
                    .commit();
        }
        mRoomSelectFragment.setShown(true);
    }

    private void showRelationDialog() {
        if (mIdentityDialog == null) {
            // 与下方选项一一对应的关系类型
            final List<Integer> selectIndexes = Arrays.asList(1, 3, 4, 5, 6, 7);
            mIdentityDialog = IntegerListDialog.ofIntegers(
                    R.string.bbg_cpaphone_tenant,
                    R.string.bbg_cpaphone_couple,
                    R.string.bbg_cpaphone_child,
                    R.string.bbg_cpaphone_parent,
                    R.string.bbg_cpaphone_friend,
                    R.string.bbg_cpaphone_other
            );
            mIdentityDialog.setOnItemClickListener((parent, adapter, position, id) -> {
                mIdentityDialog.dismiss();
                // The row is marked even when it is reselected; picking the current type again
                // returns before the text or the rent layout change.
                mIdentityDialog.setSelection(position);
                int selectedType = selectIndexes.get(position);
                if (selectedType == mRelatedType) {
                    return;
                }
                mRelatedType = selectedType;
                mIdentityTv.setText(mIdentityDialog.getItems().get(position));
                // Only tenants see the rent dates; INVISIBLE keeps the layout space reserved.
                mRentTimeLl.setVisibility(mRelatedType == 1 ? View.VISIBLE : View.INVISIBLE);
            });
        }
        mIdentityDialog.show(getSupportFragmentManager(), "relationDialog");
    }

    private void showTimePicker(@NonNull TextView tv) {
        // One picker instance serves both rent fields, so the target field must be recorded before
        // showing; onDateSelected writes to it.
        mPickTimeTv = tv;
        // The range is fixed when the dialog is first created: ten years before to ten years after
        // that moment.
        if (mTimePickDialog == null) {
            mTimePickDialog = TimePickDialog.newInstance("yyyyMMdd", 0);
            mTimePickDialog.setCancelAction(this::dismissTimePicker);
            mTimePickDialog.setTitle(getString(R.string.bbg_cpaphone_choose_time));
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -10);
            long from = calendar.getTimeInMillis();
            calendar.add(Calendar.YEAR, 20);
            long to = calendar.getTimeInMillis();
            mTimePickDialog.setRange(from, to);
            mTimePickDialog.setConfirmAction(this::onDateSelected);
        }
        // The picker opens on the date currently shown in the target field.
        mTimePickDialog.setDisplayDate(CpaDisplayUtils.parseViewTime(mPickTimeTv, mDateFormat));
        mTimePickDialog.show(getSupportFragmentManager(), "timePickDialog");
    }

    private void dismissTimePicker() {
        mTimePickDialog.dismiss();
    }

    private void onDateSelected(Date[] date) {
        mTimePickDialog.dismiss();
        // Only the first date of the returned array is used.
        String strDate = mDateFormat.format(date[0]);
        if (mPickTimeTv == mRentStartTv) {
            mCheckInTime = strDate;
        } else if (mPickTimeTv == mRentEndTv) {
            mExpireTime = strDate;
        }
        // setText triggers the watcher, which re-reads both rent fields and re-checks submit.
        mPickTimeTv.setText(strDate);
    }

    private void showConfirmDialog() {
        // Created once and reused; onDestroy dismisses it.
        if (mConfirmDialog == null) {
            mConfirmDialog = DialogUtils.showConfirmDialog(this, "是否确定新增房屋？",
                    this::onConfirmSubmit);
        }
        mConfirmDialog.show();
    }

    private void onConfirmSubmit(DialogInterface dialog, int which) {
        dialog.dismiss();
        HomeRelation relation = new HomeRelation();
        // Rent dates are attached only for tenants, and renew is always 0.
        if (mRelatedType == 1) {
            relation.setCheckInTime(mCheckInTime);
            relation.setExpireTime(mExpireTime);
        }
        relation.setPersonId(HiAccountUtils.getPersonId());
        relation.setRoomCode(mRegionId);
        relation.setRelatedType(mRelatedType);
        relation.setRenew(0);
        mViewModel.submitRelation(relation);
    }

    /**
     * Validates a HomeRelation, sends it through the CPAMS source, and publishes loading and
     * result states for the activity to observe.
     */
    public static final class RoomAddModel extends RxViewModel {

        private final CpamsSource mRepository;
        private final MutableLiveData<ApiResponse2<Boolean>> mResultLiveData = new MutableLiveData<>();
        private final MutableLiveData<Boolean> mLoadingLiveData = new MutableLiveData<>();

        public RoomAddModel() {
            mRepository = HomeRepository.getInstance().getCpamsSource();
        }

        public MutableLiveData<ApiResponse2<Boolean>> getResultLiveData() {
            return mResultLiveData;
        }

        public MutableLiveData<Boolean> getLoadingLiveData() {
            return mLoadingLiveData;
        }

        public void submitRelation(@NonNull HomeRelation relation) {
            // Checks run in this order: room code, applicant id, then the date range for tenants
            // or a rejection of type -1. Each failure posts a "-1" response and returns without
            // touching the loading state.
            if (TextUtils.isEmpty(relation.getRoomCode())) {
                mResultLiveData.setValue(new ApiResponse2<>("-1", "房间信息不能为空"));
                return;
            }
            if (TextUtils.isEmpty(relation.getPersonId())) {
                mResultLiveData.setValue(new ApiResponse2<>("-1", "申请人不能为空"));
                return;
            }
            int relatedType = relation.getRelatedType();
            if (relatedType == 1) {
                try {
                    CpaDisplayUtils.validateDateRange(relation.getCheckInTime(), relation.getExpireTime(), true);
                } catch (Exception e) {
                    // The exception message from the date check becomes the toast text.
                    mResultLiveData.setValue(new ApiResponse2<>("-1", e.getMessage()));
                    return;
                }
            } else if (relatedType == -1) {
                mResultLiveData.setValue(new ApiResponse2<>("-1",
                        ResourceUtils.getString(R.string.bbg_cpaphone_related_type_unknown)));
                return;
            }
            // Loading is switched on only after validation passes.
            mLoadingLiveData.setValue(true);
            final Map logExtra = new HashMap<>();
            logExtra.put("key_related_type", CpaDisplayUtils.getRelationText(relatedType));
            mRepository.addHomeRelation(relation)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, response -> {
                        // The operation log is written with the success flag before loading is
                        // reset, and only then is the result posted. The wait indicator is
                        // therefore already hidden when the activity reacts to the result.
                        OperationLogger.logOperation(LogType.TYPE_ADD_ROOMS, response.isSuccess(), logExtra);
                        mLoadingLiveData.setValue(false);
                        mResultLiveData.setValue(response);
                    }));
        }
    }
}
