/*
 * Shows the detail of one room passed in the intent and lets the user act on it: renew or re-apply
 * for a rental, unbind roommates and collect their faces. The screen is split into nested helpers
 * that each bind one area and call back into the activity. RoomInfoSection fills the header rows.
 * RentSection or ResubmitHelper uses the shared ViewStub, and RoommateSection shows the member
 * list. onCreate reads the RoomItem, observes DetailModel's LiveData, then waits for the
 * fetchStatus callback before choosing which helpers to build from the room's relatedType. User
 * actions are validated, confirmed in a dialog and sent to the model; results come back through
 * the observers, which show a toast, finish with RESULT_OK or update the list.
 */
package hik.business.bbg.cpaphone.ui.owner.room.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.RenewDto;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.cpaphone.data.bean.RoommateItem;
import hik.business.bbg.cpaphone.views.recycler.ComplexDecoration;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.common.bbg.picktime.TimePickDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ApiResponse2;
import unnamed.ColorUtil;
import unnamed.CpaDisplayUtils;
import unnamed.DialogUtils;
import unnamed.FaceCaptureLauncher;
import unnamed.ItemViewHolder;
import unnamed.PageResult;
import unnamed.SimpleTextWatcher;

/**
 * The static nested helpers keep a reference to this activity and read or write its private fields
 * (submitButton, titleBar, roomItem, dateFormat) and methods directly.
 */
public class DetailActivity extends BaseActivity {

	private TitleBar titleBar;
	/**
	 * This button is shared. Whichever helper binds last sets its visibility, text, enabled state
	 * and click listener.
	 */
	private TextView submitButton;

	/**
	 * RoomInfoSection is always created. rentSection exists only for relatedType 1, resubmitHelper
	 * only for other non-zero types, and roommateSection only when the fetchStatus callback
	 * decides a list should be shown.
	 */
	private RoomInfoSection roomInfoSection;
	private RentSection rentSection;
	private RoommateSection roommateSection;
	private ResubmitHelper resubmitHelper;

	private DetailModel model;
	private RoomItem roomItem;
	/**
	 * Used to parse and format every date shown in the rent fields, always as yyyy-MM-dd.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/**
	 * Built lazily on the first showDatePicker call and then reused, so its date range is fixed by
	 * that first call.
	 */
	private TimePickDialog timePickDialog;
	/**
	 * Holds the one confirmation dialog at a time. Each new dialog dismisses the previous one
	 * first, and onDestroy dismisses it too.
	 */
	private Dialog dialog;
	/**
	 * The roommate whose face capture was last launched. It is set only after permissions are
	 * granted and read in onFaceCollected.
	 */
	private RoommateItem currentRoommateItem;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbg_cpaphone_activity_house_detail);
		titleBar = TitleBar.fromActivity(this)
				.setCenterTitleRes(R.string.bbg_cpaphone_room_detail)
				.setLeftIconClickListener(this::onBackClick);
		submitButton = findViewById(R.id.btn_submit);
		roomInfoSection = new RoomInfoSection(this);
		// Only one of RentSection or ResubmitHelper receives this stub, because the switch below
		// picks a single branch.
		ViewStub viewStub = findViewById(R.id.view_stub);
		//房屋详情
		roomItem = getIntent().getParcelableExtra("extra_house_info");
		// Without the extra, the activity only shows a toast and stops. model stays null and no
		// section beyond the room info is built.
		if (roomItem == null) {
			showToast(R.string.bbg_cpaphone_get_room_detail_fail);
			return;
		}
		// observeViewModel runs before any request is made, so every result reaches its observer.
		model = ViewModelProviders.of(this).get(DetailModel.class);
		observeViewModel();

		roomInfoSection.bindRoomInfo(roomItem);
		// All sections that depend on the room type are built only after the status arrives. For
		// example, relatedType 1 with checkStatus 1 and selfCheckEnabled true builds a RentSection
		// plus a grid-style RoommateSection with section type 1.
		model.fetchStatus(selfCheckEnabled -> {
			int relatedType = roomItem.getRelatedType();
			switch (relatedType) {
				// relatedType 0 hides the status rows and always shows the roommate list. It is a
				// grid when self-check is on and a plain list otherwise.
				case 0:
					roomInfoSection.hideStatusRows();
					roommateSection = new RoommateSection(this, selfCheckEnabled, 0);
					break;
				case 1:
					rentSection = new RentSection(this, viewStub);
					rentSection.bindRoomStatus(roomItem);
					if (selfCheckEnabled && roomItem.getCheckStatus() == 1) {
						roommateSection = new RoommateSection(this, true, 1);
					}
					break;
				// Any other relatedType gets the resubmit helper, and a roommate list only when
				// self-check is on and the check passed.
				default:
					resubmitHelper = new ResubmitHelper(this, viewStub);
					resubmitHelper.bindResubmit(roomItem);
					if (selfCheckEnabled && roomItem.getCheckStatus() == 1) {
						roommateSection = new RoommateSection(this, true, relatedType);
					}
					break;
			}
			// The list request goes out only for branches that created a section. The result is
			// delivered to onMemberListLoaded.
			if (roommateSection != null) {
				roommateSection.requestRoommates(model, roomItem.getRoomCode(), relatedType);
			}
		});

	}

	private void onBackClick(View view) {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures and empty results are ignored.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// FaceCaptureLauncher matches the request code and hands the resulting URL to
		// onFaceCollected.
		FaceCaptureLauncher.handleActivityResult(this, requestCode, data, this::onFaceCollected);
	}

	private void onFaceCollected(String url) {
		// A non-empty URL marks the pending roommate's face status as 1 (collected) locally and
		// rebinds just that item, with no reload from the server.
		if (!TextUtils.isEmpty(url) && currentRoommateItem != null) {
			currentRoommateItem.setFaceStatus(1);
			roommateSection.onCollectFace(currentRoommateItem);
		}
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before super.onDestroy, so it is not left attached to a
		// finishing window.
		DialogUtils.dismissSafely(dialog);
		super.onDestroy();
	}

	private void observeViewModel() {
		// All four results are observed with this activity as the lifecycle owner, so they are
		// delivered only while it is active.
		model.bindActivity(this);
		model.getAddRoomResultLiveData().observe(this, this::onReletResult);
		model.getRoommatesLiveData().observe(this, this::onMemberListLoaded);
		model.getRenewRoomResultLiveData().observe(this, this::onApplyResult);
		model.getDeleteResultLiveData().observe(this, this::onUnbindResult);
	}

	/**
	 * 房屋续租申请结果
	 */
	private void onReletResult(ApiResponse2<Boolean> result) {
		// Success closes the screen with RESULT_OK. Failure keeps the screen open and shows the
		// server message.
		if (result.isSuccess()) {
			showToast(R.string.bbg_cpaphone_apply_success);
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(result.getMsg());
		}
	}

	/**
	 * 同住人列表获取结果
	 */
	private void onMemberListLoaded(ApiResponse2<PageResult<RoommateItem>> result) {
		// The list is replaced even when the request fails. A missing page passes null to the
		// adapter, and then the error message is shown.
		PageResult<RoommateItem> pageResult = result.getData();
		roommateSection.showRoommates(pageResult == null ? null : pageResult.getList());
		if (!result.isSuccess()) {
			showToast(result.getMsg());
		}
	}

	/**
	 * 重新提交结果
	 */
	private void onApplyResult(ApiResponse2<Boolean> result) {
		if (result.isSuccess()) {
			showToast(R.string.bbg_cpaphone_apply_success);
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(result.getMsg());
		}
	}

	/**
	 * 解绑同住人结果
	 */
	private void onUnbindResult(ApiResponse2<RoommateItem> result) {
		// The roommate carried in the response is the one removed from the list.
		if (result.isSuccess()) {
			RoommateItem data = result.getData();
			roommateSection.onOperateClick(data);
			showToast(R.string.bbg_cpaphone_unbind_success);
		} else {
			showToast(result.getMsg());
		}
	}

	/**
	 * 同住人解绑操作
	 */
	public void showUnbindDialog(RoommateItem roommateItem) {
		if (roommateItem == null) {
			return;
		}
		// Any open dialog is closed before the field is replaced by the new confirmation.
		DialogUtils.dismissSafely(dialog);
		// The message is formatted with the roommate's relation text and name. On confirm,
		// confirmUnbind runs.
		dialog = DialogUtils.showConfirmDialog(this,
				getString(R.string.bbg_cpaphone_unbind_tenant,
						CpaDisplayUtils.getRelativeTypeText(roommateItem.getRelatedType()),
						roommateItem.getName()),
				(dialogInterface, which) -> confirmUnbind(roommateItem, dialogInterface, which));
		dialog.show();
	}

	private void confirmUnbind(RoommateItem roommateItem, DialogInterface dialogInterface, int which) {
		// The model's result arrives in onUnbindResult.
		dialogInterface.dismiss();
		model.deleteRoommate(roommateItem);
	}

	//提交复测 --------------------------------------------------------------------------------
	private void submitRentRequest() {
		// Shared by the resubmit buttons of ResubmitHelper and RentSection. It validates the
		// renewal dates when renewal info exists, otherwise the check-in and expiry dates. These
		// values may already have been overwritten from the edited fields by rentWatcher.
		DialogUtils.dismissSafely(dialog);
		try {
			if (CpaDisplayUtils.hasRenewInfo(roomItem)) {
				RenewDto renewDto = roomItem.getRenewDto();
				CpaDisplayUtils.validateDateRange(renewDto.getRenewCheckInTime(),
						renewDto.getRenewExpireTime(),
						true);
			} else {
				CpaDisplayUtils.validateDateRange(roomItem.getCheckInTime(),
						roomItem.getExpireTime(),
						true);
			}
		} catch (Exception e) {
			// validateDateRange reports a bad range by throwing; its message is shown and no
			// dialog opens.
			showToast(e.getMessage());
			return;
		}
		// On confirm, the whole roomItem is sent to renewRoom, and the outcome reaches
		// onApplyResult.
		dialog = DialogUtils.showConfirmDialogRes(this,
				R.string.bbg_cpaphone_confirm_submit_again,
				(dialogInterface, which) -> confirmResubmit(dialogInterface, which));
		dialog.show();
	}

	private void confirmResubmit(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		model.renewRoom(roomItem);
	}
//续租申请 ------------------------------------------------------------------------------------------

	private void submitReletRequest() {
		// Reads the trimmed relet dates from the rent section. This is reached only through
		// RentSection's relet submit, so rentSection is set.
		DialogUtils.dismissSafely(dialog);
		String reletStartDate = rentSection.getFieldText(R.id.tv_relet_start);
		String reletEndDate = rentSection.getFieldText(R.id.tv_relet_end);
		try {
			CpaDisplayUtils.validateDateRange(reletStartDate, reletEndDate, false);
			// The confirmation opens only if validation did not throw. The lambda captures the
			// dates read above, so the values sent are those shown when submit was pressed.
			dialog = DialogUtils.showConfirmDialogRes(this,
					R.string.bbg_cpaphone_confirm_relet_again,
					(dialogInterface, which) -> confirmRelet(reletStartDate, reletEndDate, dialogInterface, which));
			dialog.show();
		} catch (Exception e) {
			showToast(e.getMessage());
		}
	}

	private void confirmRelet(String reletStartDate,
							  String reletEndDate,
							  DialogInterface dialogInterface,
							  int which) {
		dialogInterface.dismiss();
		model.addRoom(reletStartDate, reletEndDate, roomItem);
	}
//日期选择 --------------------------------------------------------------------------------------

	/**
	 * 展示或选择日期
	 */
	private void showDatePicker(@NonNull TextView view) {
		// Recorded on every call because the dialog is reused; onDateSelected writes the picked
		// date into this view.
		rentSection.selectedDateView = view;
		if (timePickDialog == null) {

			timePickDialog = TimePickDialog.newInstance("yyyyMMdd", 0);

			TextView oldView = rentSection.findRentView(R.id.tv_relet_start);
			TextView oldEndView = rentSection.findRentView(R.id.tv_relet_end);
			//续租
			int type = (rentSection.selectedDateView == oldView
					|| rentSection.selectedDateView == oldEndView)
					? 1 : 0;
			long start = CpaDisplayUtils
					.parseViewTime(type == 0
									? (TextView) rentSection.findRentView(R.id.tv_rent_start)
									: oldView,
							dateFormat);
			long end = CpaDisplayUtils.parseViewTime(type == 0
					? (TextView) rentSection.findRentView(R.id.tv_rent_end)
					: oldEndView, dateFormat);
			// The range is set only when the start parses to a positive time. The upper bound is
			// start plus 20 years or the end date, whichever is later; a start of 2020-03-01 gives
			// max(2040-03-01, end).
			if (start > 0) {
				Calendar instance = Calendar.getInstance();
				instance.setTimeInMillis(start);
				instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) + 20);
				timePickDialog.setRange(start, Math.max(instance.getTimeInMillis(), end));
			}
			timePickDialog.setCancelAction(this::dismissDatePicker);
			timePickDialog.setConfirmAction(this::onDateSelected);
		}
		// The displayed date is taken from the tapped field on each open, even though the range is
		// not recalculated.
		timePickDialog.setDisplayDate(CpaDisplayUtils.parseViewTime(rentSection.selectedDateView, dateFormat));
		timePickDialog.show(getSupportFragmentManager(), "timePickDialog");
	}

	private void dismissDatePicker() {
		timePickDialog.dismiss();
	}

	private void onDateSelected(Date[] dates) {
		timePickDialog.dismiss();
		// Only the first selected date is used. Setting the text fires the field's TextWatchers,
		// which update the submit state or roomItem.
		String date = dateFormat.format(dates[0]);
		rentSection.selectedDateView.setText(date);
	}


	//采集人脸--------------------------------------------------------------------------------------
	private void onCollectFaceClick(@NonNull RoommateItem roommateItem) {
		String personId = roommateItem.getPersonId();
		// A roommate without a person id cannot be captured, so permissions are not even
		// requested.
		if (TextUtils.isEmpty(personId)) {
			showToast(R.string.cpaphone_person_id_null);
			return;
		}
		// Both camera and storage permissions must be granted before capture starts. A null mobile
		// is passed as an empty string.
		PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
				.callback(new PermissionUtils.SimpleCallback() {
					@Override
					public void onGranted() {
						currentRoommateItem = roommateItem;
						FaceCaptureLauncher.fromActivity(DetailActivity.this)
								.builder()
								.withPersonInfo(personId, roommateItem.getMobile() == null ? "" : roommateItem.getMobile())
								.show();
					}

					@Override
					public void onDenied() {
						showToast("获取权限失败");
					}
				})
				.request();
	}

	/**
	 * Used for relatedTypes other than 0 and 1. It only changes the submit button, and only when
	 * the check status is 2; otherwise the button keeps its layout state.
	 */
	static final class ResubmitHelper {

		final DetailActivity activity;
		final ViewStub stub;

		public ResubmitHelper(@NonNull DetailActivity activity, @NonNull ViewStub stub) {
			this.activity = activity;
			this.stub = stub;
		}

		void bindResubmit(@Nullable RoomItem roomItem) {
			if (roomItem == null) {
				return;
			}
			// For checkStatus 2 the button becomes a resubmit action that runs submitRentRequest's
			// validation and confirmation.
			if (roomItem.getCheckStatus() == 2) {
				activity.submitButton.setVisibility(View.VISIBLE);
				activity.submitButton.setEnabled(true);
				activity.submitButton.setText(R.string.bbg_cpaphone_resubmit);
				activity.submitButton.setOnClickListener(this::onResubmitClick);
			}
		}

		private void onResubmitClick(View view) {
			activity.submitRentRequest();
		}

	}

	//只有租客的信息显示区---------------------------------------------------------------------------
	static final class RentSection {

		private final DetailActivity activity;
		private final ItemViewHolder binder;
		/**
		 * 开始或者结束选择日期的控件
		 */
		TextView selectedDateView;

		RentSection(DetailActivity activity, @NonNull ViewStub stub) {
			this.activity = activity;
			stub.setLayoutResource(R.layout.bbg_cpaphone_include_house_detail_tenant);
			View oldHouse = stub.inflate();
			binder = ItemViewHolder.of(oldHouse);
		}

		/**
		 * The caller picks the view type; a mismatched type fails with a ClassCastException at the
		 * call site.
		 */
		private <V extends View> V findRentView(@IdRes int id) {
			return binder.getView(id);
		}

		ViewAnimator getRentAnimator() {
			return findRentView(R.id.view_animator_rent);
		}

		/**
		 * The text is trimmed, so surrounding spaces never reach validation or roomItem.
		 */
		String getFieldText(@IdRes int viewId) {
			return binder.<TextView>getView(viewId).getText().toString().trim();
		}

		/**
		 * Always fills the rent start and end fields, then sets up the date fields and submit
		 * button by checkStatus. endDateText is kept for the rent-again action.
		 */
		void bindRoomStatus(@Nullable RoomItem roomItem) {
			if (roomItem == null) {
				return;
			}

			int checkStatus = roomItem.getCheckStatus();
			binder.setText(R.id.tv_rent_start, CpaDisplayUtils.truncateToDate(roomItem.getCheckInTime()));
			String endDateText = CpaDisplayUtils.truncateToDate(roomItem.getExpireTime());
			binder.setText(R.id.tv_rent_end, endDateText);
			RenewDto renewDto = roomItem.getRenewDto();
			switch (checkStatus) {
				// Status 0: every date field loses its compound drawables. The relet panel is
				// shown only when renewal info exists.
				case 0:
					//已提交尚在审核
					clearDrawables((TextView) findRentView(R.id.tv_rent_start),
							(TextView) findRentView(R.id.tv_rent_end),
							(TextView) findRentView(R.id.tv_relet_start),
							(TextView) findRentView(R.id.tv_relet_end));
					if (CpaDisplayUtils.hasRenewInfo(roomItem)) {
						//续租
						Drawable background = binder.getView(R.id.tv_relet_status).getBackground();
						// The colour is computed with renew status 0, while the text below uses
						// the actual renew status.
						int statusColorRes = CpaDisplayUtils.getCheckStatusColorRes(1,
								0, roomItem.getLeftExpireDays());
						if (background instanceof GradientDrawable && statusColorRes > 0) {
							((GradientDrawable) background).setColor(ContextCompat.getColor(activity, statusColorRes));
						}
						binder.setText(R.id.tv_relet_status,
								CpaDisplayUtils.getCheckStatusText(1,
										renewDto.getRenewCheckStatus(), null));
						getRentAnimator().setDisplayedChild(1);
						activity.submitButton.setVisibility(View.GONE);
						binder.setText(R.id.tv_relet_start, CpaDisplayUtils.truncateToDate(renewDto.getRenewCheckInTime()))
								.setText(R.id.tv_relet_end, CpaDisplayUtils.truncateToDate(renewDto.getRenewExpireTime()))
								.setVisibility(R.id.tv_rent_left, View.GONE);
					} else {
						// INVISIBLE keeps the animator's space in the layout while hiding it.
						getRentAnimator().setVisibility(View.INVISIBLE);
					}
					break;
				// Status 1: either show the renewal request or offer a new renewal.
				case 1:
					if (CpaDisplayUtils.hasRenewInfo(roomItem)) {
						//续租
						getRentAnimator().setDisplayedChild(1);
						int renewCheckStatus = renewDto.getRenewCheckStatus();
						Drawable background = binder.getView(R.id.tv_relet_status).getBackground();
						int statusColorRes = CpaDisplayUtils.getCheckStatusColorRes(1,
								renewCheckStatus, roomItem.getLeftExpireDays());
						if (background instanceof GradientDrawable && statusColorRes > 0) {
							((GradientDrawable) background).setColor(ContextCompat.getColor(activity, statusColorRes));
						}
						// Renew status 2: the relet end keeps its drawable and opens the picker,
						// and rentWatcher copies edits into roomItem. The button resubmits through
						// submitRentRequest, which validates the renewal dates.
						if (renewCheckStatus == 2) {
							clearDrawables((TextView) findRentView(R.id.tv_rent_start),
									(TextView) findRentView(R.id.tv_rent_end),
									(TextView) findRentView(R.id.tv_relet_start));
							binder.setVisibility(R.id.tr_relet_fail, View.VISIBLE);
							String checkResult = renewDto.getRenewCheckResult();
							// The failure reason replaces the layout text only when non-empty.
							if (!TextUtils.isEmpty(checkResult)) {
								binder.setText(R.id.tv_relet_fail_reason, checkResult);
							}
							//重新申请
							binder.setOnClickListener(R.id.tv_relet_end, this::onReletEndClick);
							binder.<TextView>getView(R.id.tv_relet_end).addTextChangedListener(rentWatcher);
							activity.submitButton.setVisibility(View.VISIBLE);
							activity.submitButton.setEnabled(true);
							activity.submitButton.setText(R.string.bbg_cpaphone_resubmit);
							activity.submitButton.setOnClickListener(this::onReletResubmitClick);
						}

						else {
							clearDrawables((TextView) findRentView(R.id.tv_rent_start),
									(TextView) findRentView(R.id.tv_rent_end),
									(TextView) findRentView(R.id.tv_relet_start),
									(TextView) findRentView(R.id.tv_relet_end));
							activity.submitButton.setVisibility(View.GONE);
							//显示续租结束日期，查看状态
						}
						binder.setText(R.id.tv_relet_status,
								CpaDisplayUtils.getCheckStatusText(1,
										renewCheckStatus, null));
						binder.setText(R.id.tv_relet_start,
								CpaDisplayUtils.truncateToDate(renewDto.getRenewCheckInTime()))
								.setText(R.id.tv_relet_end,
										CpaDisplayUtils.truncateToDate(renewDto.getRenewExpireTime()));
					} else {
						//入住
						clearDrawables((TextView) findRentView(R.id.tv_rent_start),
								(TextView) findRentView(R.id.tv_rent_end),
								(TextView) findRentView(R.id.tv_relet_start));
						binder.setOnClickListener(R.id.tv_rent_again, view -> onRentAgainClick(endDateText, view));
						Integer leftExpireDays = roomItem.getLeftExpireDays();
						// A null value or more than 15 days hides both the days label and the
						// rent-again link. At 15 or fewer the label is shown, with negatives
						// clamped; -3 displays as 0, and the link keeps its layout visibility.
						if (leftExpireDays == null || leftExpireDays > 15) {
							binder.setVisibility(R.id.tv_rent_left, View.INVISIBLE).setVisibility(R.id.tv_rent_again, View.INVISIBLE);
						} else {
							leftExpireDays = Math.max(leftExpireDays, 0);
							binder.setVisibility(R.id.tv_rent_left, View.VISIBLE);
							binder.setText(R.id.tv_rent_left, activity.getString(R.string.bbg_cpaphone_rent_left_days, leftExpireDays));
						}
						// Both relet fields drive reletWatcher, so any change re-evaluates whether
						// submit is enabled.
						binder.<TextView>getView(R.id.tv_relet_start).addTextChangedListener(reletWatcher);
						binder.<TextView>getView(R.id.tv_relet_end).addTextChangedListener(reletWatcher);
						// Only the relet end field gets a picker here; the relet start is filled
						// by fillReletDates.
						binder.setOnClickListener(R.id.tv_relet_end, this::onReletStartClick);
						// The button's visibility and enabled state are set later by
						// onRentAgainClick.
						activity.submitButton.setOnClickListener(this::onReletSubmitClick);
					}
					break;
				// Status 2: both rent dates become editable through the picker, and rentWatcher
				// keeps roomItem in sync. The relet row is hidden, and the button resubmits via
				// submitRentRequest.
				case 2:
					//未入住静态双时间选择器
					getRentAnimator().setDisplayedChild(1);
					binder.setVisibility(R.id.tv_rent_left, View.GONE)
							.setVisibility(R.id.tl_relet_time, View.GONE)
							.setVisibility(R.id.tv_rent_again, View.INVISIBLE);
					binder.setOnClickListener(R.id.tv_rent_start, this::onRentStartClick);
					binder.setOnClickListener(R.id.tv_rent_end, this::onRentEndClick);
					binder.addTextChangedListener(R.id.tv_rent_start, rentWatcher).addTextChangedListener(R.id.tv_rent_end, rentWatcher);
					activity.submitButton.setVisibility(View.VISIBLE);
					activity.submitButton.setEnabled(true);
					activity.submitButton.setText(R.string.bbg_cpaphone_resubmit);
					activity.submitButton.setOnClickListener(this::onRentResubmitClick);
					break;
				default:
					break;
			}
		}

		private void onRentStartClick(View view) {
			activity.showDatePicker(((TextView) view));
		}

		private void onRentEndClick(View view) {
			activity.showDatePicker(((TextView) view));
		}

		private void onRentResubmitClick(View view) {
			activity.submitRentRequest();
		}

//续租申请时间，重新申请结束日期 --------------------------------------------------------------------------------------

		private void onReletEndClick(View view) {
			activity.showDatePicker((TextView) view);
		}

		private void onReletResubmitClick(View view) {
			activity.submitRentRequest();
		}

//续租 --------------------------------------------------------------------------------------------

		private void onRentAgainClick(String endDateText, View view) {
			// Switches to the relet panel and retitles the screen. Submit starts disabled;
			// fillReletDates then sets both relet texts, which fires reletWatcher and may enable
			// it.
			getRentAnimator().setDisplayedChild(1);
			binder.setVisibility(R.id.tv_relet_status, View.INVISIBLE);
			activity.titleBar.setCenterTitleRes(R.string.bbg_cpaphone_room_relet);
			activity.submitButton.setVisibility(View.VISIBLE);
			activity.submitButton.setText(R.string.bbg_cpaphone_relet);
			activity.submitButton.setEnabled(false);
			fillReletDates(endDateText);
		}

//续租申请包含的文本变化监听 --------------------------------------------------------------------

		private final TextWatcher reletWatcher = new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String startDate = getFieldText(R.id.tv_relet_start);
				String endDate = getFieldText(R.id.tv_relet_end);
				boolean noData = TextUtils.equals(activity.getString(R.string.bbg_cpaphone_no_data), startDate);
				boolean noData2 = TextUtils.equals(activity.getString(R.string.bbg_cpaphone_no_data), endDate);
				boolean enableSubmit = activity.roomItem != null
						&& !TextUtils.isEmpty(activity.roomItem.getRoomCode())
						&& !TextUtils.isEmpty(startDate)
						&& !noData
						&& !TextUtils.isEmpty(endDate)
						&& !noData2;
				activity.submitButton.setEnabled(enableSubmit);
			}
		};

		private void onReletStartClick(View view) {
			activity.showDatePicker(((TextView) view));
		}

		private void onReletSubmitClick(View view) {
			activity.submitReletRequest();
		}

//重新申请 或 静态文本 ---------------------------------------------------------------------------
		private final TextWatcher rentWatcher = new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String startDate = getFieldText(R.id.tv_rent_start);
				String endDate = getFieldText(R.id.tv_rent_end);
				if (activity.roomItem != null) {
					activity.roomItem.setCheckInTime(startDate);
					activity.roomItem.setExpireTime(endDate);
					if (CpaDisplayUtils.hasRenewInfo(activity.roomItem)) {
						activity.roomItem.getRenewDto().setRenewExpireTime(getFieldText(R.id.tv_relet_end));
					}
				}
			}
		};

//续租申请 ----------------------------------------------------------------------------------------

		private void fillReletDates(String currentEndDateText) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(activity.dateFormat.parse(currentEndDateText));
				// 续租开始：当前结束日期 + 1 天
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
				String newStart = activity.dateFormat.format(calendar.getTime());
				// 续租结束：续租开始 + 1 年
				calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
				String newEnd = activity.dateFormat.format(calendar.getTime());
				binder.setText(R.id.tv_relet_start, newStart).setText(R.id.tv_relet_end, newEnd);
			} catch (ParseException e) {
				// If the current end date fails to parse, the relet fields keep their old text,
				// submit stays disabled, and the user is told.
				e.printStackTrace();
				activity.showToast(R.string.bbg_cpaphone_get_room_detail_fail);
			}
		}

		/**
		 * Removes the drawables on all four sides of each given field.
		 */
		private void clearDrawables(TextView... textViews) {
			for (TextView textView : textViews) {
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
	}

	//房屋信息展示部分------------------------------------------------------------------------------
	static final class RoomInfoSection {

		private final ItemViewHolder binder;

		RoomInfoSection(Activity activity) {
			binder = ItemViewHolder.of(activity.getWindow().getDecorView());
		}

		void bindRoomInfo(@Nullable RoomItem data) {
			if (data == null) {
				return;
			}
			// The room path is split into at least two parts here: index 0 fills the community row
			// and index 1 the room row.
			String[] names = CpaDisplayUtils.splitNameParts(data.getRoomPathName());
			binder.setText(R.id.tv_community, names[0]);
			binder.setText(R.id.tv_room, names[1]);
			binder.setText(R.id.tv_identity, CpaDisplayUtils.getRelationText(data.getRelatedType()));

			int statusColorRes = CpaDisplayUtils.getCheckStatusColorRes(data.getRelatedType(),
					data.getCheckStatus(), data.getLeftExpireDays());
			// The text colour is changed only for a positive resource id; otherwise the layout
			// colour stays.
			if (statusColorRes > 0) {
				binder.setTextColor(R.id.tv_status, statusColorRes);
			}
			binder.setText(R.id.tv_status, CpaDisplayUtils.getCheckStatusText(data.getRelatedType(),
					data.getCheckStatus(), data.getLeftExpireDays()));
			// Check status 2 reveals the failed row and its divider, showing the server's check
			// result.
			if (data.getCheckStatus() == 2) {
				binder.setVisibility(R.id.line_unpassed, View.VISIBLE)
						.setVisibility(R.id.tr_unpassed, View.VISIBLE)
						.setText(R.id.tv_unpassed, data.getCheckResult());
			}
		}

		void hideStatusRows() {
			binder.setVisibility(R.id.rt_status, View.GONE).setVisibility(R.id.line_status, View.GONE);
		}
	}

//同住人列表 -----------------------------------------------------------------------------------

	static final class RoommateSection {

		final SuperAdapter<RoommateItem> adapter;
		final ItemViewHolder binder;
		private EmptyView emptyView;

		RoommateSection(@NonNull DetailActivity activity, boolean selfCheckStatusOn, int relatedType) {
			binder = ItemViewHolder.of(((ViewStub) activity.findViewById(R.id.view_stub_member)).inflate());
			RecyclerView recyclerView = binder.getView(R.id.recycler_roommates);
			recyclerView.setNestedScrollingEnabled(false);
			TextView title = (TextView) activity.getLayoutInflater().inflate(R.layout.bbg_cpaphone_recycler_item_index, null);

			if (selfCheckStatusOn) {
				title.setText(R.string.cpaphone_member_list);
				recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
				recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

					// The horizontal gaps are 14dp on one side of an item and 6dp on the other.
					final int large = SizeUtils.dp2px(14);
					final int small = SizeUtils.dp2px(6);

					@Override
					public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
						int position = parent.getChildAdapterPosition(view);
						int itemViewType = parent.getAdapter().getItemViewType(position);
						// Items whose view type equals 286331153 get no offset; the same value is
						// handed to ComplexDecoration in list mode.
						if (itemViewType != 286331153) {
							// Odd adapter positions get 14dp on the left and 6dp on the right,
							// even ones the reverse; position 3 gets left 14dp and right 6dp.
							boolean rightSpan = position % 2 == 1;
							outRect.right = rightSpan ? small : large;
							outRect.left = rightSpan ? large : small;
						}
					}
				});
			} else {
				title.setText(R.string.cpaphone_rent_list);
				recyclerView.setLayoutManager(new LinearLayoutManager(activity));
				recyclerView.addItemDecoration(new ComplexDecoration(ContextCompat.getColor(activity, R.color.bbg_cpaphone_color_gray_line),
						2,
						2,
						286331153));
			}

			adapter = createAdapter(activity, selfCheckStatusOn, relatedType);
			// The header title spans the full width and wraps its content height.
			title.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
			adapter.addHeaderView(title);
			adapter.setNotifyEnabled(true);

			// Child clicks are forwarded with the activity so the static handler can open dialogs
			// and launch capture.
			adapter.setOnItemChildClickListener((view, viewType, data, position) ->
					onItemChildClick(activity, view, viewType, data, position));
			recyclerView.setAdapter(adapter);
		}

		void requestRoommates(DetailModel model, String roomCode, int dataType) {
			// The empty view is attached once and reused on later requests. It shows loading until
			// showRoommates sets empty or content.
			if (emptyView == null) {
				emptyView = EmptyView.attach(binder.getView(R.id.recycler_roommates));
			}
			emptyView.showLoading();
			model.loadRoommates(roomCode, dataType);
		}

		void showRoommates(List<RoommateItem> roommateItems) {
			// The empty or content state is chosen from the adapter's data after the new list is
			// set.
			adapter.setData(roommateItems);
			if (emptyView != null) {
				if (adapter.getData().isEmpty()) {
					emptyView.showEmpty();
				} else {
					emptyView.showContent();
				}
			}
		}

		/**
		 * Called after a successful unbind; the item is removed in place instead of reloading the
		 * list.
		 */
		void onOperateClick(RoommateItem data) {
			adapter.removeItemData(data);
		}

		void onCollectFace(RoommateItem data) {
			adapter.updateItem(data);
		}

		/**
		 * tv_roommate_operate opens the unbind confirmation, tv_phone dials only when a mobile
		 * exists, and tv_collect_face starts the permission and capture flow.
		 */
		private static void onItemChildClick(DetailActivity activity, View view, int viewType, RoommateItem data, int position) {
			int id = view.getId();
			if (id == R.id.tv_roommate_operate) {
				activity.showUnbindDialog((data));
			} else if (id == R.id.tv_phone) {
				if (!TextUtils.isEmpty(data.getMobile())) {
					Navigator.DialerHelper.dial(activity, data.getMobile());
				}
			} else if (id == R.id.tv_collect_face) {
				activity.onCollectFaceClick(data);
			}
		}

		/**
		 * sectionType is the room's relatedType. Together with selfCheckStatusOn it decides which
		 * controls each row shows.
		 */
		private SuperAdapter<RoommateItem> createAdapter(Context context, boolean selfCheckStatusOn, int sectionType) {
			return new SuperAdapter<RoommateItem>(context) {
				@Override
				public int getItemLayoutId(int viewType) {
					return selfCheckStatusOn
							? R.layout.bbg_cpaphone_recycler_item_roommate_v2
							: R.layout.bbg_cpaphone_recycler_item_roommate;
				}

				@Override
				protected void bindItem(@NonNull RecyclerViewHolder holder, int viewType, int position, @NonNull RoommateItem data) {
					if (selfCheckStatusOn) { //V2
						int relatedType = data.getRelatedType();
						holder.setText(R.id.tv_roommate_name, data.getName());
						holder.setText(R.id.tv_phone, CpaDisplayUtils.orDash(data.getMobile()));
						holder.setText(R.id.tv_roommate_type, CpaDisplayUtils.getRelativeTypeText(relatedType));
						int relationColor = CpaDisplayUtils.getRelationColor(relatedType);
						holder.setTextColor(R.id.tv_roommate_type, relationColor);
						Drawable background = holder.getView(R.id.tv_roommate_type).getBackground();
						((GradientDrawable) background).setColor(ColorUtil.withAlpha(relationColor, 0.1f));
						// Face status 1 shows the collected icon and text; any other value shows
						// the to-collect variant.
						boolean collected = data.getFaceStatus() == 1;
						int face_to_collect = collected
								? R.mipmap.bbg_cpaphone_ic_collected
								: R.mipmap.bbg_cpaphone_ic_to_collect;
						holder.setCompoundDrawables(R.id.tv_face, face_to_collect, 0, 0, 0);
						holder.setTextRes(R.id.tv_face, collected
								? R.string.cpaphone_face_collected
								: R.string.cpaphone_face_to_collect);
						// In section type 0, rows for roommates of relatedType 0 hide the unbind
						// and capture controls and use a 22sp name with 32dp top and 23dp face
						// bottom padding. Other rows use 18sp, 8dp and 11dp. Both branches set the
						// padding because rows are recycled.
						if (sectionType == 0) {
							holder.setVisibility(R.id.tv_collect_face, relatedType != 0 ? View.VISIBLE : View.GONE);
							holder.setVisibility(R.id.tv_roommate_operate, relatedType != 0 ? View.VISIBLE : View.GONE);
							TextView tvRoomName = (TextView) holder.getView(R.id.tv_roommate_name);
							TextView tvFace = (TextView) holder.getView(R.id.tv_face);
							if (relatedType == 0) {
								tvRoomName.setTextSize(22);
								tvRoomName.setPadding(tvRoomName.getPaddingLeft(),
										SizeUtils.dp2px(32),
										tvRoomName.getPaddingRight(),
										tvRoomName.getPaddingBottom());
								tvFace.setPadding(tvFace.getPaddingLeft(),
										tvFace.getPaddingTop(),
										tvFace.getPaddingRight(),
										SizeUtils.dp2px(23));
							} else {
								tvRoomName.setTextSize(18);
								tvRoomName.setPadding(tvRoomName.getPaddingLeft(),
										SizeUtils.dp2px(8),
										tvRoomName.getPaddingRight(),
										tvRoomName.getPaddingBottom());
								tvFace.setPadding(tvFace.getPaddingLeft(),
										tvFace.getPaddingTop(),
										tvFace.getPaddingRight(),
										SizeUtils.dp2px(11));
							}
						} else {
							// Other section types never show unbind or capture. Type 1 also hides
							// the face label and pads the phone 11dp at the bottom.
							holder.setVisibility(R.id.tv_collect_face, View.GONE).setVisibility(R.id.tv_roommate_operate, View.GONE);
							if (sectionType == 1) {
								holder.setVisibility(R.id.tv_face, View.GONE);
								View tvPhone = holder.getView(R.id.tv_phone);
								tvPhone.setPadding(tvPhone.getPaddingLeft(),
										tvPhone.getPaddingTop(),
										tvPhone.getPaddingRight(),
										SizeUtils.dp2px(11));
							}
						}
					} else {
						// The older layout binds only the roommate's name.
						holder.setText(R.id.tv_roommate_name, data.getName());
					}

				}

			};
		}
	}


}
