/*
 * Shows one saved preset point at a time with previous and next arrows, and switches in place to a
 * name editor for adding or renaming. The view keeps its own list of PresetPoint entries and a
 * cursor index. setPresetPoints, addPreset, removePreset and updatePreset change that list, move
 * the index and redraw the name and button states. The invoke, clear, add and edit clicks never
 * change the list: they build or look up a PresetPoint and pass it to the matching action
 * callback, which can then call the list methods. The mode field records whether a save belongs to
 * an add or an edit.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.ebg.video.R;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 预置点移动
 */
public class PresetView extends LinearLayout {

    /**
     * Mode values choose which branch onSaveClick takes; MODE_NORMAL means no editor is open.
     */
    private static int MODE_NORMAL = 0x0000;
    private static int MODE_ADD = 0x0001;
    private static int MODE_EDIT = 0x0002;
    private int mode = MODE_NORMAL;
    /**
     * Name shown when editing began. onSaveClick looks the preset up by this name, so it must
     * still match an entry at that point.
     */
    private String editingName;

    /**
     * Entries in display order. index points into this list.
     */
    private List<PresetPoint> presets = new LinkedList<>();

    /**
     * Cursor into presets; it is -1 before any preset is loaded or after the list empties.
     * getPresetName clamps it to the list bounds.
     */
    private int index = -1;

    private View nameContainer;
    private View prevButton;
    private TextView nameText;
    private View nextButton;
    private View operationContainer;
    private View invokeView;
    private View editView;
    private View clearView;
    private View addView;
    private EditText nameEdit;
    private View submitContainer;
    private View saveView;
    private View cancelView;

    private InvokeAction invokeAction;
    private ClearAction clearAction;
    private AddPresetAction addAction;
    private EditPresetAction editAction;

    public PresetView(Context context) {
        this(context, null);
    }

    public PresetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.ebg_video_preset_view, this);

        ViewGroup.LayoutParams layoutParams
            = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.ebg_video_v_bg_round);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The minimum size of 200x72 dp is converted to pixels with dpToPx.
        setMinimumWidth(dpToPx(200));
        setMinimumHeight(dpToPx(72));
        setClickable(true);
        setFocusable(true);
        int padding = dpToPx(10);
        setPadding(padding, padding, padding, padding);

        nameContainer = findViewById(R.id.ll_preset_name_container);
        prevButton = findViewById(R.id.iv_preset_prev);
        prevButton.setOnClickListener(v -> onPrevClick(v));
        nameText = findViewById(R.id.tv_preset_name);
        nextButton = findViewById(R.id.iv_preset_next);
        nextButton.setOnClickListener(v -> onNextClick(v));

        operationContainer = findViewById(R.id.ll_preset_operation_container);
        invokeView = findViewById(R.id.tv_preset_invoke);
        invokeView.setOnClickListener(v -> onInvokeClick(v));
        editView = findViewById(R.id.tv_preset_edit);
        editView.setOnClickListener(v -> onEditClick(v));
        clearView = findViewById(R.id.tv_preset_clear);
        clearView.setOnClickListener(v -> onClearClick(v));
        addView = findViewById(R.id.iv_preset_add);
        addView.setOnClickListener(v -> onAddClick(v));

        nameEdit = findViewById(R.id.et_preset_name);
        // Typed names are limited to 32 characters.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        submitContainer = findViewById(R.id.ll_preset_submit_container);
        saveView = findViewById(R.id.tv_preset_save);
        saveView.setOnClickListener(v -> onSaveClick(v));
        cancelView = findViewById(R.id.tv_preset_cancel);
        cancelView.setOnClickListener(v -> onCancelClick(v));

        // Starts in display mode. With index -1, updateButtons disables both arrows, and the empty
        // list disables invoke, edit and clear.
        setEditMode(true);
        updateButtons();
    }

    /* 上一个按钮 */
    private void onPrevClick(View v) {
        // There is no bounds check here: getPresetName clamps the index, and updateButtons has
        // already disabled the arrow at either end.
        index--;
        nameText.setText(getPresetName());
        updateButtons();
    }

    /* 下一个按钮 */
    private void onNextClick(View v) {
        index++;
        nameText.setText(getPresetName());
        updateButtons();
    }

    /* 调用按钮 */
    private void onInvokeClick(View v) {
        if (invokeAction != null) {
            // The preset is found by the name on screen, so with duplicate names the first match
            // is passed. The callback receives null if no name matches.
            String presetName = nameText.getText().toString().trim();

            PresetPoint presetPoint = findPresetByName(presetName);
            invokeAction.onPresetInvoke(presetPoint);
        }
    }

    /* 编辑按钮 */
    private void onEditClick(View v) {
        // Saved for onSaveClick, because the typed text will replace the name.
        editingName = nameText.getText().toString().trim();

        nameEdit.setText(editingName);
        // Puts the cursor at the start of the existing name.
        nameEdit.setSelection(0);
        KeyboardUtil.showKeyboard(nameEdit);
        mode = MODE_EDIT;
        setEditMode(false);
    }

    /* 清除按钮 */
    private void onClearClick(View v) {
        if (clearAction != null) {
            String presetName = nameText.getText().toString().trim();

            PresetPoint presetPoint = findPresetByName(presetName);
            clearAction.onPresetClear(presetPoint);
        }
    }

    /* 添加按钮 */
    private void onAddClick(View v) {
        // Adding starts from an empty field; mode tells onSaveClick to build a new preset.
        nameEdit.setText("");
        KeyboardUtil.showKeyboard(nameEdit);
        mode = MODE_ADD;
        setEditMode(false);
    }

    /* 保存编辑按钮 */
    private void onSaveClick(View v) {
        if (mode == MODE_ADD && addAction != null) {
            String name = nameEdit.getText().toString().trim();

            // An empty name reports null and returns before the editor closes, so the view stays
            // in add mode with the editor open.
            if (TextUtils.isEmpty(name)) {
                addAction.onPresetAdd(null);
                return;
            }

            KeyboardUtil.hideKeyboard(nameEdit);

            // The new id is one more than the largest existing id, capped at 255, and an empty
            // list starts at 1. Example: ids 3 and 9 give 10; a maximum of 255 gives 256, which is
            // clamped to 255.
            int maxId = -1;
            if (presets.isEmpty()) {
                maxId = 1;
            } else {
                for (PresetPoint each : presets) {
                    maxId = Math.max(maxId, each.getId());
                }
                maxId = maxId + 1;
                if (maxId >= 256) {
                    maxId = 255;
                }
            }

            PresetPoint addPresetPoint = new PresetPoint(maxId, name);
            // The preset is only reported here; the list gains it when the caller passes it to
            // addPreset.
            addAction.onPresetAdd(addPresetPoint);
        }

        // The edit path keeps the original id and pairs it with the new name. The callback gets
        // null for an empty name or when editingName no longer matches any entry.
        if (mode == MODE_EDIT && editAction != null) {
            String name = nameEdit.getText().toString().trim();

            KeyboardUtil.hideKeyboard(nameEdit);

            // Unlike the add path, the keyboard is hidden first, and an empty name still returns
            // with the editor open.
            if (TextUtils.isEmpty(name)) {
                editAction.onPresetEdit(null);
                return;
            }

            PresetPoint editingPresetPoint = findPresetByName(editingName);
            if (editingPresetPoint == null) {
                editAction.onPresetEdit(null);
            } else {
                editAction.onPresetEdit(new PresetPoint(editingPresetPoint.getId(), name));
            }
        }

        // Reached when neither branch returned early, including when no action is set for the
        // current mode; the editor then closes without reporting anything.
        setEditMode(true);
        mode = MODE_NORMAL;
    }

    /* 取消编辑按钮 */
    private void onCancelClick(View v) {
        KeyboardUtil.hideKeyboard(nameEdit);
        mode = MODE_NORMAL;
        setEditMode(true);
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5, truncated
        // to 28.
        return (int) (dp * density + 0.5f);
    }

    /* 获取当前显示的预置点名称 */
    private String getPresetName() {
        // An empty list shows the localized none text and leaves index unchanged.
        if (presets.isEmpty()) {
            return getContext().getString(R.string.ebg_video_none);
        }

        // Clamping writes back to index, so the cursor always ends on a valid position. Example:
        // with size 3, an index of 3 becomes 2.
        if (index < 0) {
            index = 0;
        }

        if (index > presets.size() - 1) {
            index = presets.size() - 1;
        }

        return presets.get(index).getName();
    }

    /* 当点名称切换或者数组发生变化时 更新按钮 */
    private void updateButtons() {
        // Invoke, edit and clear are enabled only when there is a preset to act on.
        boolean empty = presets.isEmpty();

        invokeView.setEnabled(!empty);
        editView.setEnabled(!empty);
        clearView.setEnabled(!empty);

        // none
        if (index <= -1) {
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
            return;
        }

        if (index == 0) {// first
            // A single preset has no neighbours in either direction.
            if (presets.size() == 1) { // only one
                nextButton.setEnabled(false);
                prevButton.setEnabled(false);
            } else { // support next
                nextButton.setEnabled(true);
                prevButton.setEnabled(false);
            }
        } else if (index >= presets.size() - 1) { // last
            nextButton.setEnabled(false);
            prevButton.setEnabled(true);
        } else { // middle
            nextButton.setEnabled(true);
            prevButton.setEnabled(true);
        }
    }

    /**
     * Passing true shows the name row and the operation buttons. Passing false shows the edit
     * field and the save/cancel row, and drops the bottom padding.
     */
    private void setEditMode(boolean b) {
        if (b) {
            nameContainer.setVisibility(VISIBLE);
            operationContainer.setVisibility(VISIBLE);
            nameEdit.setVisibility(GONE);
            submitContainer.setVisibility(GONE);

            int padding = dpToPx(10);
            setPadding(padding, padding, padding, padding);
        } else {
            nameContainer.setVisibility(GONE);
            operationContainer.setVisibility(GONE);
            nameEdit.setVisibility(VISIBLE);
            submitContainer.setVisibility(VISIBLE);

            int padding = dpToPx(10);
            setPadding(padding, padding, padding, 0);
        }
    }

    @Nullable
    private PresetPoint findPresetByName(@NonNull String name) {
        PresetPoint result = null;
        for (PresetPoint each : presets) {
            if (TextUtils.equals(name, each.getName())) {
                result = each;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the live internal list, so changes made through it skip updateButtons and do not
     * update the name text.
     */
    public List<PresetPoint> getPresetPoints() {
        return presets;
    }

    public void setPresetPoints(List<PresetPoint> preset) {
        // Copies the entries into the view's own list. Null or empty input leaves the list empty
        // and shows the none text.
        presets.clear();
        if (preset != null && !preset.isEmpty()) {
            presets.addAll(preset);
        }

        if (presets.isEmpty()) {
            index = -1;
            nameText.setText(R.string.ebg_video_none);
        } else {
            // Loading a list always resets the cursor to the first preset.
            index = 0;
            nameText.setText(getPresetName());
        }

        updateButtons();
    }

    public void addPreset(PresetPoint presetPoint) {
        // Null presets and presets without a name are ignored.
        if (presetPoint == null || TextUtils.isEmpty(presetPoint.getName())) {
            return;
        }
        presets.add(presetPoint);

        // indexOf uses equals, which PresetPoint does not override, so this finds the instance
        // just appended unless that same instance was already earlier in the list.
        index = presets.indexOf(presetPoint);
        nameText.setText(presetPoint.getName());
        updateButtons();
    }

    public void removePreset(PresetPoint presetPoint) {
        if (presetPoint == null || TextUtils.isEmpty(presetPoint.getName())) {
            return;
        }

        // Removal also matches by identity. The argument must be the instance held in the list,
        // such as one from getPresetPoints or a clear callback. Otherwise nothing is removed, but
        // the display still refreshes.
        presets.remove(presetPoint);

        // Keeps the cursor in range after the last entry is removed; with an empty list, index
        // becomes -1 and getPresetName returns the none text.
        if (index >= presets.size()) { // for last
            index = presets.size() - 1;
        }

        String presetName = getPresetName();
        nameText.setText(presetName);

        updateButtons();
    }

    public void updatePreset(PresetPoint presetPoint) {
        if (presetPoint == null || TextUtils.isEmpty(presetPoint.getName())) {
            return;
        }

        for (int i = 0; i < presets.size(); i++) {
            PresetPoint presetPoint1 = presets.get(i);
            // Matches by id and changes the name in place on the stored object. An unknown id
            // changes nothing, not even the display.
            if (presetPoint1.getId() == presetPoint.getId()) {
                presetPoint1.setName(presetPoint.getName());

                // Moves the display to the renamed preset.
                index = i;
                nameText.setText(getPresetName());
                updateButtons();
                break;
            }
        }
    }

    /**
     * The setters return this so the four actions can be chained.
     */
    public PresetView setInvokeAction(InvokeAction invokeAction) {
        this.invokeAction = invokeAction;
        return this;
    }

    public PresetView setClearAction(ClearAction clearAction) {
        this.clearAction = clearAction;
        return this;
    }

    public PresetView setAddAction(AddPresetAction addAction) {
        this.addAction = addAction;
        return this;
    }

    public PresetView setEditAction(EditPresetAction editAction) {
        this.editAction = editAction;
        return this;
    }

    public interface InvokeAction {
        void onPresetInvoke(@Nullable PresetPoint presetPoint);
    }

    public interface ClearAction {
        void onPresetClear(@Nullable PresetPoint presetPoint);
    }

    public interface AddPresetAction {
        void onPresetAdd(@Nullable PresetPoint presetPoint);
    }

    public interface EditPresetAction {
        void onPresetEdit(@Nullable PresetPoint presetPoint);
    }

    // 预置点对象
    public static class PresetPoint {
        /**
         * id is fixed after construction; only the name can change, through setName as used by
         * updatePreset.
         */
        private int id;
        private String name;

        public PresetPoint() {
        }

        public PresetPoint(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
