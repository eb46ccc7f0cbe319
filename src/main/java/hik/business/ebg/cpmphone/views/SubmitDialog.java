/*
 * Shows a bottom dialog in one of four modes chosen by an integer type: text input only, text
 * input plus up to four images from camera or album, or a two-pane picker where a list of repair
 * types drives a paged list of users, chosen singly or several at once. The fragment builds its
 * views in bindView according to that type. SubmitModel loads repair types and user pages and
 * pushes them back through three LiveData fields that are observed from onCreate. Selecting a
 * repair type clears the user list and reloads it from page one, while load-more asks for the next
 * page of twenty. The confirm button passes the text field, the image view and the chosen users to
 * an OnConfirmAction callback.
 */
package hik.business.ebg.cpmphone.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import hik.business.bbg.hipublic.base.recycler.CommonDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.utils.AppFileProvider;
import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.bbg.hipublic.widget.dialog.BottomDialog;
import hik.business.bbg.hipublic.widget.dialog.IntegerListDialog;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.RepairType;
import hik.business.ebg.cpmphone.data.bean.RepairTypeList;
import hik.business.ebg.cpmphone.data.bean.User;
import hik.common.ebg.imagepickview.ImagePickView;
import hik.common.ebg.matisse.MimeType;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import unnamed.CharacterFilters;
import com.blankj.utilcode.util.CollectionUtils;
import unnamed.DefaultLoadMoreView;
import unnamed.MatisseBuilder;
import unnamed.PageResult;
import unnamed.ApiResponse2;
import unnamed.PaymentSources;
import unnamed.RepairSourceV2;

public class SubmitDialog extends BottomDialog {

    /**
     * Created only in bindView for types 2 and 4; for types 0 and 1 both adapters stay null.
     */
    private RepairTypeAdapter repairTypeAdapter;
    private UserAdapter userAdapter;

    private EditText editText;
    private ImagePickView imagePickView;
    /**
     * primaryEmptyView covers the repair type list and secondaryEmptyView covers the user list.
     */
    private EmptyView primaryEmptyView;
    private EmptyView secondaryEmptyView;

    private String title;
    private String hint;
    /**
     * First holds the picture directory, then the absolute path of the photo file handed to the
     * camera; it is read back when request code 2 returns RESULT_OK.
     */
    private String imagePath;
    /**
     * Passed unchanged to every repository call that loads repair types or users.
     */
    private String bizId;
    private OnConfirmAction confirmAction;
    private SubmitModel viewModel;
    final LruCache<String, List<User>> userCache = new LruCache<>(50);
    /**
     * Defaults to 0 (input only) and is overwritten from the arguments bundle in onCreate.
     */
    private @Type int dialogType = 0;
    /**
     * Each observer is a single fixed instance kept in a field and registered once in onCreate.
     */
    private final Observer<Boolean> loadingObserver = loading -> onLoadingChanged(loading);
    private final Observer<ApiResponse2<List<RepairType>>> repairTypesObserver = repairTypes -> onRepairTypesLoaded(repairTypes);
    private final Observer<ApiResponse2<PageResult<User>>> usersObserver = users -> onUsersLoaded(users);

    /**
     * Stores the type in the arguments bundle, where onCreate reads it back; title, hint, bizId
     * and the confirm action are set afterwards through the chained setters, which only assign
     * fields.
     */
    public static SubmitDialog newInstance(@Type int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        SubmitDialog dialog = new SubmitDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns this so the setters can be chained after newInstance.
     */
    public SubmitDialog setOnConfirmAction(OnConfirmAction confirmAction) {
        this.confirmAction = confirmAction;
        return this;
    }

    public SubmitDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SubmitDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public SubmitDialog setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is read here, before bindView runs, because it decides which views bindView
        // wires up; a missing key keeps 0.
        dialogType = getArguments().getInt("type", dialogType);
        // The model is scoped to this fragment, so it and its paging state survive configuration
        // changes of the dialog.
        viewModel = new ViewModelProvider(this).get(SubmitModel.class);
        // With the fragment as owner, values are delivered only while it is started, and the
        // observers are dropped when it is destroyed.
        viewModel.usersLiveData.observe(this, usersObserver);
        viewModel.repairTypesLiveData.observe(this, repairTypesObserver);
        viewModel.loadingLiveData.observe(this, loadingObserver);
    }

    /**
     * Only the model's loadUsers changes this value: true when a refresh starts and false when
     * that refresh's response is handled. On false, an empty user list shows the empty state;
     * otherwise the overlay is hidden so the list shows.
     */
    private void onLoadingChanged(Boolean loading) {
        // Responses can arrive after the fragment is detached, when its views may no longer be
        // usable.
        if (!isAdded()) {
            return;
        }
        if (loading) {
            secondaryEmptyView.showLoading();
        } else {
            if (userAdapter.getData().isEmpty()) {
                secondaryEmptyView.showEmpty();
            } else {
                secondaryEmptyView.hide();
            }
        }
    }

    /**
     * Fills the left-hand list and passes the current repair user's id to the user adapter, which
     * disables that person's checkbox. It then refreshes the users for whichever type the model
     * marked selected.
     */
    private void onRepairTypesLoaded(ApiResponse2<List<RepairType>> response) {
        // For types 0 and 1 the adapter is never created, so the response is ignored.
        if (!isAdded() || repairTypeAdapter == null) {
            return;
        }
        repairTypeAdapter.setData(response.getData());
        userAdapter.setSelectedUserId(viewModel.getCurrentRepairUserId2());
        if (!repairTypeAdapter.getData().isEmpty()) {
            primaryEmptyView.hide();
            // 加载当前选中的维修类型的用户列表
            for (RepairType type : repairTypeAdapter.getData()) {
                if (type.isSelect()) {
                    loadUsers(type.getRepairTypeCode(), true);
                    break;
                }
            }
        } else {
            // An empty list from a successful call is shown as empty; from a failed call, the
            // server message is shown as the error.
            if (response.isSuccess()) {
                primaryEmptyView.showEmpty();
            } else {
                primaryEmptyView.showError(response.getMsg());
            }
        }
    }

    /**
     * Whether to replace or append is taken from the model's refresh flag. That flag matches this
     * response because the model discards replies to older requests.
     */
    private void onUsersLoaded(ApiResponse2<PageResult<User>> response) {
        if (!isAdded()) {
            return;
        }
        PageResult<User> result = response.getData();
        List<User> users = result == null ? null : result.getList();
        if (viewModel.isRefresh()) {
            userAdapter.setData(users);
        } else {
            userAdapter.addData(users);
        }
        // Pages are requested with size 20, so a full page means more may follow. For example, 20
        // users gives hasMore true and another page can load, while 7 users or none gives false
        // and the adapter shows its end state.
        boolean hasMore = CollectionUtils.isNotEmpty(users) && users.size() >= 20;
        userAdapter.loadMoreFinish(response.isSuccess(), hasMore, !hasMore);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cpmphone_dialog_bottom_input;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void bindView(@NonNull View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);
        View inputContainer = view.findViewById(R.id.input_container);
        editText = view.findViewById(R.id.et_input);
        imagePickView = view.findViewById(R.id.image_pick_view);
        primaryEmptyView = view.findViewById(R.id.empty_view);
        secondaryEmptyView = view.findViewById(R.id.ev_secondary);
        secondaryEmptyView.setImageScale(0.6f);

        editText.setHint(hint);
        editText.setFilters(new InputFilter[]{CharacterFilters.create()});
        // Only types 0, 1, 2 and 4 are handled; any other value fails here when the view is bound.
        switch (dialogType) {
            case 0:
                inputContainer.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams();
                // Type 0 shows only the input, so it gets a 10dp bottom margin.
                params.bottomMargin = SizeUtils.dp2px(10f);
                inputContainer.setLayoutParams(params);
                // Posting waits until the view is attached and laid out before asking for the
                // keyboard on the field.
                editText.post(() -> showInputKeyboard());
                break;
            case 1:
                inputContainer.setVisibility(View.VISIBLE);
                editText.post(() -> showInputKeyboardAgain());
                imagePickView.setVisibility(View.VISIBLE);
                imagePickView.setOnAddImageAction(() -> pickImage());
                imagePickView.setOnDeleteImageAction((position, remains) -> onImageDeleted(position, remains));
                break;
            case 2:
            case 4:
                primaryEmptyView.setVisibility(View.VISIBLE);
                RecyclerView primaryView = view.findViewById(R.id.rv_primary);
                // Types 2 and 4 share the two-list layout; they differ only in single versus
                // multiple selection in UserAdapter.
                repairTypeAdapter = new RepairTypeAdapter(requireContext());
                repairTypeAdapter.setNotifyOnChange(true);
                primaryView.setHasFixedSize(true);
                primaryView.setAdapter(repairTypeAdapter);

                RecyclerView secondaryView = view.findViewById(R.id.rv_secondary);
                userAdapter = new UserAdapter(requireContext(), dialogType == 2);
                userAdapter.setNotifyEnabled(true);
                userAdapter.setLoadMoreClickEnabled(true);
                userAdapter.setLoadMoreEnabled(true);
                // Load-more asks for the next page of the repair type currently remembered by the
                // type adapter.
                userAdapter.setLoadMoreListener(() -> reloadUsers());
                secondaryView.setHasFixedSize(true);
                CommonDecoration decoration = new CommonDecoration(ContextCompat.getColor(requireContext(), R.color.bbg_public_color_gray_line));
                decoration.setSpacing(SizeUtils.dp2px(10f));
                secondaryView.addItemDecoration(decoration);
                secondaryView.setAdapter(userAdapter);
                repairTypeAdapter.setOnItemClickListener((convertView, position, item, viewType) -> onRepairTypeClicked(convertView, position, item, viewType));
                // The loading state stays until onRepairTypesLoaded replaces it with hide, empty
                // or error.
                primaryEmptyView.showLoading();
                viewModel.loadRepairTypes(bizId);
                break;
            default:
                throw new AssertionError("type :" + dialogType);
        }
        view.findViewById(R.id.tv_negative).setOnClickListener(v -> onCancelClick(v));
        view.findViewById(R.id.tv_positive).setOnClickListener(v -> onConfirmClick(v));
    }

    private void showInputKeyboard() {
        KeyboardUtil.showKeyboard(editText);
    }

    private void showInputKeyboardAgain() {
        KeyboardUtil.showKeyboard(editText);
    }

    /**
     * Passing refresh false keeps the current rows and lets the model move on to the next page.
     */
    private void reloadUsers() {
        loadUsers(repairTypeAdapter.getSelectedRepairTypeCode(), false);
    }

    /**
     * Clicking the type that is already selected does nothing, so the user list is not reloaded.
     * Otherwise the old selection is cleared and redrawn, the new one is marked and redrawn, and
     * the user list restarts from page one.
     */
    private void onRepairTypeClicked(View view, int position, RepairType item, int viewType) {
        if (item.isSelect()) {
            return;
        }
        repairTypeAdapter.clearSelection();
        item.setSelect(true);
        repairTypeAdapter.update(position);
        repairTypeAdapter.setSelectedRepairType(item);
        // 加载当前维修类型的用户列表
        loadUsers(item.getRepairTypeCode(), true);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * A refresh clears the rows and installs a fresh load-more footer before the request, so the
     * old rows and their end state are not shown for the new type.
     */
    private void loadUsers(String repairTypeCode, boolean refresh) {
        if (refresh) {
            userAdapter.clearData();
            userAdapter.setLoadMoreView(new DefaultLoadMoreView());
        }
        viewModel.loadUsers(bizId, repairTypeCode, refresh);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dim amount of 0.1 leaves the content behind the dialog mostly visible.
        Window window = requireDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.1f;
            window.setAttributes(params);
        }
    }

    /**
     * Types 0 and 1 use no users, so an empty list is passed. Type 2 passes the single selected
     * user, or an empty list. Type 4 collects every loaded row whose select flag is set, in list
     * order. This method does not dismiss the dialog.
     */
    private void onConfirmClick(View v) {
        if (confirmAction != null) {
            List<User> selected;
            switch (dialogType) {
                case 0:
                case 1:
                    selected = Collections.emptyList();
                    confirmAction.onConfirm(this, editText, imagePickView, selected);
                    break;
                case 2:
                    User user = userAdapter.getSelectedUser();
                    selected = user == null ? Collections.emptyList() : Collections.singletonList(user);
                    confirmAction.onConfirm(this, editText, imagePickView, selected);
                    break;
                case 4:
                    List<User> users = new ArrayList<>(userAdapter.getData().size());
                    for (User user1 : userAdapter.getData()) {
                        if (user1.isSelect()) {
                            users.add(user1);
                        }
                    }
                    confirmAction.onConfirm(this, editText, imagePickView, users);
                    break;
            }
        }
    }

    /**
     * Asks for storage and camera permission first; only when they are granted is the choice
     * between camera and album offered.
     */
    private void pickImage() {
        PermissionUtils.permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        IntegerListDialog dialog = IntegerListDialog
                                .ofIntegers(R.string.bbg_public_string_take_photo, R.string.bbg_public_string_select_from_album);
                        dialog.setOnItemClickListener((adapterView, view, position, id) -> onPickSourceChosen(dialog, adapterView, view, position, id));
                        dialog.show(getChildFragmentManager(), "pickImage");
                    }

                    private void onPickSourceChosen(IntegerListDialog dialog, AdapterView adapterView, View view, int position, long id) {
                        dialog.dismiss();
                        final FragmentActivity activity = requireActivity();
                        // Position 0 is the take-photo entry, matching the order of the two
                        // strings passed to ofIntegers.
                        if (position == 0) {
                            imagePath = AppFileProvider.getPictureDirectory(activity);
                            // When no picture directory is available, no camera is launched.
                            if (imagePath != null) {
                                // Naming by timestamp gives each capture its own file.
                                File file = new File(imagePath, System.currentTimeMillis() + ".jpg");
                                imagePath = file.getAbsolutePath();
                                Uri uri = AppFileProvider.getUriForFile(activity, AppFileProvider.getAuthority(activity), file);
                                // Request code 2 marks camera results in onActivityResult.
                                Navigator.CameraIntents.captureImage(SubmitDialog.this, uri, 2);
                            }
                        } else {
                            // Clears any previous picker state before opening the album picker
                            // with request code 1.
                            MatisseBuilder.cleanup(activity);
                            // The limit keeps the total at four images: with one already picked,
                            // at most three more can be chosen.
                            MatisseBuilder.from(SubmitDialog.this)
                                    .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), true)
                                    .setCountable(true).setMaxSelectable(4 - imagePickView.getImageCount()).startForResult(1);
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showShort(R.string.bbg_public_permission_denied);
                    }
                }).request();
    }

    /**
     * Removes the thumbnail and hands the picker the remains string that the image view supplies
     * with the deletion.
     */
    private void onImageDeleted(int position, @NonNull String remains) {
        imagePickView.removeImageAt(position);
        MatisseBuilder.setDirectory(requireContext(), remains);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Picker cleanup runs on every dismissal, whether by cancel, close or the system.
        MatisseBuilder.cleanup(requireContext());
        super.onDismiss(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or album results are ignored, so a photo path prepared for the camera
        // is not added.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                // imagePath holds the full file path that was set just before the camera launched.
                if (imagePath != null) {
                    imagePickView.addImagePath(imagePath);
                }
                break;
            case 1:
                if (data != null) {
                    List<String> paths = MatisseBuilder.obtainPaths(data);
                    imagePickView.addImagePaths(paths);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹窗类型：0 仅输入，1 输入并选择图片，2 单选维修人员，4 多选维修人员
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Callback run by the confirm button with the dialog itself, the text field, the image view
     * and the users chosen for the current type; the list is empty when no users apply.
     */
    public interface OnConfirmAction {
        boolean onConfirm(@NonNull SubmitDialog dialog, @NonNull EditText view, @NonNull ImagePickView imagePickView, @NonNull List<User> selectedUsers);
    }

    /**
     * Left-hand list of repair types with a single selection held in selectedRepairType. The
     * selected row is drawn on white with the brand text color, the others on a transparent
     * background with a neutral color. The selection is remembered through setSelectedRepairType
     * or, for data that arrives already marked, the first time a selected item is bound.
     */
    static final class RepairTypeAdapter extends RecyclerAdapter<RepairType> {

        private RepairType selectedRepairType;

        public RepairTypeAdapter(Context context) {
            super(context);
        }

        /**
         * Unmarks and redraws the remembered type, then forgets it; with nothing remembered it
         * does nothing.
         */
        public void clearSelection() {
            if (selectedRepairType != null) {
                selectedRepairType.setSelect(false);
                update(selectedRepairType);
                selectedRepairType = null;
            }
        }

        public void setSelectedRepairType(RepairType selectedRepairType) {
            this.selectedRepairType = selectedRepairType;
        }

        public String getSelectedRepairTypeCode() {
            return selectedRepairType == null ? null : selectedRepairType.getRepairTypeCode();
        }

        @Override
        public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull RepairType item) {
            // Data from the model may arrive with one type already marked; remembering it while
            // binding lets reloadUsers find its code.
            if (item.isSelect() && selectedRepairType == null) {
                selectedRepairType = item;
            }
            TextView view = holder.getView(android.R.id.text1);
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.END);
            // Each row has a fixed height of 48dp.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f)));
            holder.itemView.setBackground(new ColorDrawable(item.isSelect() ? Color.WHITE : 0));
            holder.setText(android.R.id.text1, item.getRepairTypeName());
            holder.setTextColor(android.R.id.text1, ContextCompat.getColor(mContext, item.isSelect() ? R.color.hui_brand : R.color.hui_neutral3));
        }

        @Override
        public int getLayoutRes(int viewType) {
            return android.R.layout.simple_list_item_1;
        }
    }

    /**
     * Right-hand paged list of users with checkboxes. In single-select mode one row at a time is
     * selected and tracked in selectedUser, and the choice survives reloads because rows are
     * matched by user id. In multi-select mode each row's own select flag is toggled. The row
     * whose id equals selectedUserId has its checkbox disabled, and in single-select mode clicking
     * that row does nothing.
     */
    static final class UserAdapter extends SuperAdapter<User> {

        private String selectedUserId;
        private User selectedUser;
        private final boolean singleSelect;

        public UserAdapter(@NonNull Context context, boolean singleSelect) {
            super(context);
            this.singleSelect = singleSelect;
        }

        public void setSelectedUserId(String selectedUserId) {
            this.selectedUserId = selectedUserId;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.cpmphone_dialog_list_user;
        }

        @Override
        protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull User item) {
            TextView nameView = holder.getView(R.id.tv_name);
            nameView.setSingleLine();
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            // Shows the person name, falling back to the user name when it is empty; the phone
            // line is hidden when there is no phone.
            holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getPersonName()) ? item.getUserName() : item.getPersonName());
            holder.setText(R.id.tv_phone, item.getPhone()).setVisibility(R.id.tv_phone, TextUtils.isEmpty(item.getPhone()) ? View.GONE : View.VISIBLE);
            // After a refresh the rows are new objects, so the earlier choice is applied again by
            // comparing user ids.
            if (selectedUser != null) {
                if (TextUtils.equals(selectedUser.getUserId(), item.getUserId())) {
                    if (!item.isSelect()) {
                        item.setSelect(true);
                    }
                }
            }
            holder.setChecked(R.id.cb_check, item.isSelect());
            // A null selectedUserId enables every row; otherwise only the matching user is
            // disabled.
            boolean enabled = selectedUserId == null || !selectedUserId.equals(item.getUserId());
            holder.setCheckEnabled(R.id.cb_check, enabled);
            if (singleSelect) {
                // When nothing is tracked yet, the first selected row that is bound becomes the
                // tracked selection.
                if (item.isSelect() && selectedUser == null) {
                    selectedUser = item;
                }
                holder.itemView.setOnClickListener(v -> onUserItemClicked(enabled, item, v));
            } else {
                holder.itemView.setOnClickListener(v -> toggleUserSelect(item, v));
            }
        }

        /**
         * Updates the item's flag and the checkbox in place, without rebinding the row.
         */
        private static void toggleUserSelect(User item, View v) {
            item.setSelect(!item.isSelect());
            CheckBox checkBox = v.findViewById(R.id.cb_check);
            checkBox.setChecked(item.isSelect());
        }

        /**
         * Ignores disabled rows and clicks on the current choice. The previous choice is unmarked
         * and redrawn: by position when the same object is still in the list, otherwise by finding
         * a row with the same user id.
         */
        private void onUserItemClicked(boolean enabled, User item, View v) {
            if (!enabled || item.isSelect()) {
                return;
            }
            item.setSelect(true);
            CheckBox checkBox = v.findViewById(R.id.cb_check);
            checkBox.setChecked(item.isSelect());
            if (selectedUser != null) {
                selectedUser.setSelect(false);
                int position = getData().indexOf(selectedUser);
                if (position != -1) {
                    notifyItemChanged(position);
                } else {
                    for (User user : getData()) {
                        if (TextUtils.equals(selectedUser.getUserId(), user.getUserId())) {
                            user.setSelect(false);
                            updateItem(user);
                            break;
                        }
                    }
                }
            }
            selectedUser = item;
        }

        public User getSelectedUser() {
            return selectedUser;
        }
    }

    /**
     * Loads the data behind the dialog, the repair type list and a paged user list, and pushes
     * each result through LiveData when it completes. Paging state (page, refresh and requestId)
     * lives here, so load-more continues from the last page and replies to requests that were
     * replaced are dropped.
     */
    public static final class SubmitModel extends RxViewModel {
        final RepairSourceV2 repository = PaymentSources.getInstance().getRecordSource();
        final MutableLiveData<ApiResponse2<PageResult<User>>> usersLiveData = new MutableLiveData<>();
        final MutableLiveData<ApiResponse2<List<RepairType>>> repairTypesLiveData = new MutableLiveData<>();
        final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
        /**
         * Id of the person currently assigned, as returned with the repair type list.
         */
        private String currentRepairUserId;
        /**
         * Number of the last page requested; 0 before the first request.
         */
        private int page;
        private boolean refresh;
        /**
         * Increased for every user request; a response is delivered only if the id it captured is
         * still the latest.
         */
        private int requestId;

        boolean isRefresh() {
            return refresh;
        }

        String getCurrentRepairUserId2() {
            return currentRepairUserId;
        }

        void loadRepairTypes(String bizId) {
            repository.loadRepairTypeList(bizId)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, (response) -> handleRepairTypes(response)));
        }

        private void handleRepairTypes(ApiResponse2<RepairTypeList> response) {
            // Missing data yields a null list and a null current user id, while the code and
            // message are kept so the fragment can show an error.
            List<RepairType> repairTypes = response.getData() == null ? null : response.getData().getRepairTypes();
            ApiResponse2<List<RepairType>> result = new ApiResponse2<>(response.getCode(), response.getMsg());
            result.setData(repairTypes);
            currentRepairUserId = response.getData() == null ? null : response.getData().getCurrentRepairUserId();
            boolean first = true;
            if (CollectionUtils.isNotEmpty(repairTypes)) {
                for (RepairType type : repairTypes) {
                    // Only the first type flagged current is selected: if the second and fourth
                    // are current, only the second is marked.
                    if (type.isCurrent() && first) {
                        // 取第一个，设置选中
                        type.setSelect(true);
                        first = false;
                    }
                }
            }
            repairTypesLiveData.setValue(result);
        }

        /**
         * For example, a refresh sets page to 0 and requests page 1, and each following load-more
         * requests 2, 3 and so on. Switching type while a request is in flight raises requestId,
         * so the older reply is ignored.
         */
        void loadUsers(String bizId, String repairTypeCode, boolean refresh) {
            this.refresh = refresh;
            if (refresh) {
                loadingLiveData.setValue(true);
                page = 0;
            }
            final int id = ++requestId;
            // The empty string and the page size of 20 are fixed here; the fragment's hasMore
            // check relies on the same 20.
            repository.getRepairTypeUsers(bizId, "", ++page, 20, repairTypeCode)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, (response) -> {
                        // Only the response to the most recent request is handled.
                        if (id == requestId) {
                            handleUsers(refresh, response);
                        }
                    }));
        }

        private void handleUsers(boolean refresh, ApiResponse2<PageResult<User>> response) {
            // A failed page is counted back so the next load-more asks for the same page again:
            // after a failed request for page 3, page returns to 2 and the retry requests 3.
            if (!response.isSuccess()) {
                page--;
            }
            usersLiveData.setValue(response);
            // Loading ends only after the data is posted, so onLoadingChanged sees the new rows
            // when it decides between empty and hidden.
            if (refresh) {
                loadingLiveData.setValue(false);
            }
        }
    }
}
