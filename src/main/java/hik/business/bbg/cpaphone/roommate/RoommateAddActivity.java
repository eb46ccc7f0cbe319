/*
 * Collects a new resident's details for the current room and submits them through
 * `RoommateAddPresenter`. `onCreate` first checks the session room and `ResidentDataManager`. If
 * either check fails, a `NoRoomFragment` is shown instead of the form; otherwise the form is
 * inflated into a `ViewStub`, wired up, and given a default rent period of one year starting
 * today. `submit` packs the fields into a `RoomRequest` and calls `validateAndSubmit`. The
 * presenter then either reports a message or calls back `confirmAdd`; confirming that dialog calls
 * `saveRoommate`, which ends in `onAddSuccess` or `showAddError`. Selections are kept in fields
 * (`room`, `sex`, `relatedType`, the rent dates, `personType`) until submit reads them.
 */
package hik.business.bbg.cpaphone.roommate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.RoomItem;
import hik.business.bbg.cpaphone.bean.RoomRequest;
import hik.business.bbg.cpaphone.roommanage.empty.NoRoomFragment;
import hik.business.bbg.cpaphone.roommate.room.RoomActivity;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.dialog.IntegerListDialog;
import hik.common.bbg.picktime.TimePickDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityNavigator;
import unnamed.AuditTextUtils;
import unnamed.DialogUtils;
import unnamed.IdCardInputFilter;
import unnamed.KeyboardHelper;
import unnamed.PlateCharFilter;
import unnamed.ResidentDataManager;
import unnamed.RoomSession;
import unnamed.TextStyler;
import unnamed.VisitorNameFilter;

public class RoommateAddActivity extends MvpBaseActivity<RoommateAddContract.IRoommateAddView, RoommateAddPresenter> implements RoommateAddContract.IRoommateAddView
{
    /**
     * Starts as the session's current room and can be replaced by the room picker's result
     * (request code 10).
     */
    private RoomItem room;
    /**
     * 0 means not chosen. `onSexSelected` sets 1 or 2, and the presenter rejects any other value.
     */
    private int sex = 0;
    /**
     * -1 means no relation chosen yet, and the presenter refuses it.
     */
    private int relatedType = -1;
    /**
     * Dates kept as yyyy-MM-dd text. `submit` sends them only when the relation is tenant (1).
     */
    private String rentStart, rentEnd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);
        TitleBar.with(this).setTitle("添加住户").setOnBackClickListener(this::onBackClick);

        room = RoomSession.getInstance().getCurrentRoom();

        // 无房
        if (room == null)
        {
            NoRoomFragment.newInstance(3).show(getSupportFragmentManager(), R.id.fl_content);
            return;
        }

        if (ResidentDataManager.getInstance().cannotAddRoommate())
        {
            NoRoomFragment.newInstance(2).show(getSupportFragmentManager(), R.id.fl_content);
            return;
        }

        // The form layout is inflated only after both checks pass, so it shares the same
        // `fl_content`-based delegate layout with the empty page.
        ViewStub vsRealContent = findViewById(R.id.vs_real_content);
        vsRealContent.setLayoutResource(R.layout.bbg_cpaphone_activity_roommate_add);
        vsRealContent.inflate();

        scrollView = findViewById(R.id.scroll_view);
        roomText = findViewById(R.id.tv_room);
        identityText = findViewById(R.id.tv_identity);
        nameEdit = findViewById(R.id.et_name);
        sexText = findViewById(R.id.tv_sex);
        idCardEdit = findViewById(R.id.et_idcard);
        phoneEdit = findViewById(R.id.et_phone);
        jobNumEdit = findViewById(R.id.et_job_num);
        rentTimeLayout = findViewById(R.id.tl_rent_time);
        rentStartText = findViewById(R.id.tv_rent_start);
        rentEndText = findViewById(R.id.tv_rent_end);
        submitButton = findViewById(R.id.btn_submit);

        roomText.setOnClickListener(this::onRoomClick);
        sexText.setOnClickListener(this::onSexClick);
        identityText.setOnClickListener(this::onRelationClick);

        VisitorNameFilter visitorFilter = new VisitorNameFilter();
        PlateCharFilter plateFilter = new PlateCharFilter();
        // `LengthFilter` caps the fields at 11 characters for phone, 10 for name, 18 for ID card
        // and 32 for job number.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), plateFilter, visitorFilter});
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), visitorFilter, plateFilter});
        idCardEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new IdCardInputFilter(), visitorFilter, plateFilter});
        jobNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32), visitorFilter, plateFilter});

        Calendar instance = Calendar.getInstance();
        // The default rent period runs from today to the same calendar day one year later,
        // formatted with `dateFormat`.
        this.rentStart = dateFormat.format(instance.getTime());
        instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) + 1);
        this.rentEnd = dateFormat.format(instance.getTime());
        rentStartText.setText(this.rentStart);
        rentEndText.setText(this.rentEnd);
        rentStartText.setOnClickListener(this::onRentStartClick);
        rentEndText.setOnClickListener(this::onRentEndClick);

        submitButton.setOnClickListener(this::onSubmitClick);

        // The person type decides which field is mandatory: 2 requires a job number and reveals
        // its row, 3 requires an ID card, and any other value requires a phone number. This
        // matches the checks in `validateAndSubmit`.
        personType = RoomSession.getInstance().getPersonType();

        String must = getString(R.string.bbg_cpaphone_hint_input_must);
        switch (personType)
        {
            default:
                // The "must" suffix is appended only if the hint does not already contain it, so
                // the hint is not extended twice.
                if (!phoneEdit.getHint().toString().contains(must))
                {
                    phoneEdit.setHint(phoneEdit.getHint().toString() + must);
                }
                break;
            case 3:
                if (!idCardEdit.getHint().toString().contains(must))
                {
                    idCardEdit.setHint(idCardEdit.getHint().toString() + must);
                }
                break;
            case 2:
                findViewById(R.id.line_job_num).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_job_num).setVisibility(View.VISIBLE);
                if (!jobNumEdit.getHint().toString().contains(must))
                {
                    jobNumEdit.setHint(jobNumEdit.getHint().toString() + must);
                }
                break;
        }

        showRoom(AuditTextUtils.formatRoomPath(room.getRoomPathName()));
        KeyboardHelper.setKeyboardListener(this, this::onKeyboardChanged);
    }

    private void onBackClick(View v)
    {
        finish();
    }

    private void onRoomClick(View v)
    {
        // Opens the room picker with the current room code, owner-only set to true and room
        // switching set to false. The chosen room comes back under request code 10.
        ActivityNavigator.with(this, RoomActivity.class)
                .putExtra("extra_temp_current_room_id", room != null ? room.getRoomCode() : null)
                .putExtra("extra_owner_only", true)
                .putExtra("extra_switch_room", false)
                .startForResult(10);
    }

    private void onSexClick(View v)
    {
        showSexDialog();
    }

    private void onRelationClick(View v)
    {
        showRelationDialog();
    }

    private void onRentStartClick(View v)
    {
        showDatePicker(rentStartText);
    }

    private void onRentEndClick(View v)
    {
        showDatePicker(rentEndText);
    }

    private void onSubmitClick(View v)
    {
        submit();
    }

    private void onKeyboardChanged(boolean isSoftKeyboardOpen, int keyboardHeight)
    {
        View focusView = getCurrentFocus();

        // Only the phone and ID card fields trigger the scroll.
        if (isSoftKeyboardOpen && (focusView == phoneEdit || focusView == idCardEdit))
        {
            // 一直滚到底部
            ScrollView scrollView = this.scrollView;
            // Distance from the current viewport bottom to the end of the content. For example,
            // last child bottom 1500, padding 0, `scrollY` 200 and height 1000 give a scroll of
            // 300 pixels down.
            int offset = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom() - (scrollView.getScrollY() + scrollView.getHeight());
            scrollView.smoothScrollBy(0, offset);
        }
        else if (!isSoftKeyboardOpen && focusView != null)
        {
            // When the keyboard closes, focus is cleared from whatever field held it.
            KeyboardHelper.clearFocus(focusView);
        }
    }

    private ScrollView scrollView;
    private Button submitButton;
    private TextView roomText;
    private TextView identityText;
    private EditText nameEdit;
    private TextView sexText;
    private EditText idCardEdit;
    private EditText phoneEdit;
    private EditText jobNumEdit;
    private View rentTimeLayout;
    private TextView rentStartText;
    private TextView rentEndText;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private int personType;

    @Override
    public void onDestroy()
    {
        // Dismisses any open confirmation or error dialog before the activity goes away.
        DialogUtils.dismiss(dialog);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) return;

        switch (requestCode)
        {
            case 10:
                room = data.getParcelableExtra("result_room_info");
                if (room == null) return;

                showRoom(AuditTextUtils.formatRoomPath(room.getRoomPathName()));
                break;
        }
    }

    @Override
    public void confirmAdd(@NonNull RoomRequest request)
    {
        // A single `dialog` field is shared by the confirm and error dialogs, so the previous one
        // is dismissed before it is replaced.
        DialogUtils.dismiss(dialog);
        // Confirming leads to `onConfirmAddClick`, which passes the same validated request to
        // `saveRoommate`.
        dialog = DialogUtils.createConfirmDialog(this, "是否确定添加住户？", (dialog, which) -> onConfirmAddClick(request, dialog, which));
        dialog.show();
    }

    private Dialog dialog;

    private void onConfirmAddClick(RoomRequest request, DialogInterface dialog, int which)
    {
        dialog.dismiss();
        presenter.saveRoommate(request);
    }

    @Override
    public void showMessage(@NonNull String message)
    {
        showToast(message);
    }

    @Override
    public void onAddSuccess()
    {
        showToast("添加成功");
        // Closes the form once the presenter reports that the save succeeded.
        finish();
    }

    @Override
    public void showAddError(@NonNull String error)
    {
        DialogUtils.dismiss(dialog);
        // Shown when the server call fails, carrying the exception's message from the presenter.
        dialog = DialogUtils.createMessageDialog(this, "无法添加住户", error, (dialog, which) -> onDialogDismiss(dialog, which));
        dialog.show();
    }

    private static void onDialogDismiss(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    private void showRoom(String roomPath)
    {
        roomText.setText(roomPath);
        TextStyler.apply(roomText, 2);
    }

    /**
     * Created on first use and then shared by both rent fields. `pickingText` records which field
     * opened it, so `onDatesPicked` knows where to write.
     */
    private TimePickDialog timePickDialog;
    private TextView pickingText;

    private void showDatePicker(@NonNull TextView pickText)
    {
        pickingText = pickText;

        if (timePickDialog == null)
        {
            timePickDialog = TimePickDialog.newInstance("yyyyMMdd", 0);
            timePickDialog.setOnCancelListener(this::dismissDatePicker);
            // The range is computed only when the dialog is first created. The minimum is the
            // earlier of ten years ago and the parsed rent start (when the parse gives a value
            // above 0). The maximum is that minimum plus 20 years, so with a rent start of today
            // the range runs from ten years ago to ten years ahead.
            long rentStartMills = AuditTextUtils.parseDate(rentStartText, dateFormat);
            Calendar max = Calendar.getInstance();
            max.add(Calendar.YEAR, -10);
            long minDateMill = rentStartMills > 0 ? Math.min(max.getTimeInMillis(), rentStartMills) : max.getTimeInMillis();

            max.setTimeInMillis(minDateMill);
            max.add(Calendar.YEAR, 20);
            timePickDialog.setTimeRange(minDateMill, max.getTimeInMillis());
            timePickDialog.setOnTimePickListener(this::onDatesPicked);
        }

        // Preselects the date currently shown in the field being edited.
        timePickDialog.setSelectedTime(AuditTextUtils.parseDate(pickingText, dateFormat));

        timePickDialog.show(getSupportFragmentManager(), "timePickDialog");
    }

    private void dismissDatePicker()
    {
        timePickDialog.dismiss();
    }

    private void onDatesPicked(Date[] dates)
    {
        timePickDialog.dismiss();
        // Only the first picked date is used, formatted to the same yyyy-MM-dd text as the
        // defaults.
        String text = dateFormat.format(dates[0]);

        if (pickingText == rentStartText)
        {
            rentStart = text;
        }
        else if (pickingText == rentEndText)
        {
            rentEnd = text;
        }

        pickingText.setText(text);
    }

    /**
     * Created once. Position 0 (male) maps to sex 1, and any other position maps to 2.
     */
    private IntegerListDialog sexDialog;

    private void showSexDialog()
    {
        if (sexDialog == null)
        {
            sexDialog = IntegerListDialog.newInstance(R.string.bbg_cpaphone_male, R.string.bbg_cpaphone_female);
            sexDialog.setOnItemClickListener(this::onSexSelected);
        }

        sexDialog.show(getSupportFragmentManager(), "sexDialog");
    }

    private void onSexSelected(AdapterView<?> parent, View view, int position, long id)
    {
        sexDialog.dismiss();
        sexDialog.setSelectedPosition(position);
        // 1-男，2-女
        sex = position == 0 ? 1 : 2;
        // The dialog items are string resource ids, so the cast selects `setText(int)` and shows
        // the localized label.
        sexText.setText((Integer) sexDialog.getItems().get(position));
    }

    private IntegerListDialog relationDialog;

    private void showRelationDialog()
    {
        if (relationDialog == null)
        {
            // Maps dialog positions to relation codes: tenant 1, couple 3, child 4, parent 5,
            // friend 6, other 7. For example, position 2 (child) gives 4. Code 2 is never offered,
            // matching the presenter's refusal of 2.
            List<Integer> integerList = Arrays.asList(1, 3, 4, 5, 6, 7);
            relationDialog = IntegerListDialog.newInstance(R.string.bbg_cpaphone_tenant, R.string.bbg_cpaphone_couple, R.string.bbg_cpaphone_child,
                    R.string.bbg_cpaphone_parent, R.string.bbg_cpaphone_friend, R.string.bbg_cpaphone_other);
            relationDialog.setOnItemClickListener((parent, view, position, id) -> this.onRelationSelected(integerList, parent, view, position, id));
        }

        relationDialog.show(getSupportFragmentManager(), "relationDialog");
    }

    private void onRelationSelected(List<Integer> integerList, AdapterView<?> parent, View view, int position, long id)
    {
        relationDialog.dismiss();
        relationDialog.setSelectedPosition(position);
        Integer selectedType = integerList.get(position);
        // Choosing the relation that is already selected changes nothing further.
        if (relatedType == selectedType) return;

        relatedType = selectedType;
        identityText.setText((Integer) relationDialog.getItems().get(position));
        // The rent period row is shown only for tenants (1).
        rentTimeLayout.setVisibility(relatedType == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Blank fields are trimmed and turned into `null`, so the presenter's `isEmpty` checks treat
     * them as missing. Certificate type 111 is set only when a certificate number exists. The
     * householder comes from the room's check person id; the presenter fills it with
     * `RoomListApi.getPersonId()` when it is null.
     */
    private void submit()
    {
        RoomRequest request = new RoomRequest();
        if (room != null)
        {
            request.setRoomCode(room.getRoomCode());
            request.setHouseHolder(room.getCheckPersonId());
        }
        String certNo = idCardEdit.getText().toString().trim();
        request.setCertificateNo(certNo.isEmpty() ? null : certNo);
        if (!TextUtils.isEmpty(request.getCertificateNo()))
        {
            request.setCertType(111);
        }
        request.setReleatedType(relatedType);
        request.setSex(sex);
        String name = nameEdit.getText().toString().trim();
        request.setName(name.isEmpty() ? null : name);
        String phoneNumber = phoneEdit.getText().toString().trim();
        request.setMobile(phoneNumber.isEmpty() ? null : phoneNumber);
        String jobNo = jobNumEdit.getText().toString().trim();
        request.setJobNo(jobNo.isEmpty() ? null : jobNo);
        if (request.getReleatedType() == 1)
        {
            request.setCheckInTime(rentStart);
            request.setExpireTime(rentEnd);
        }

        presenter.validateAndSubmit(request, personType);
    }
}
