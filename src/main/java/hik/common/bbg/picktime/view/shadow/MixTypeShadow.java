/*
 * Shows a full-screen overlay with a ViewPager of MixTypeView pickers, one page per enabled
 * PeriodType, and above it a ViewAnimator of drop-down TabLayouts for the DAY and CUSTOM types
 * that slides in and out. MTVAdapter keeps the enabled types in order and builds each picker view
 * lazily, either when the pager asks for a page or when getBaseType is first called. Confirm and
 * cancel buttons on each picker go through MTVAdapter.Action to the selectAction, cancelAction and
 * errorAction callbacks inherited from Shadow. The tab listeners store the chosen CustomPeriod in
 * dayPeriod or customPeriod, and those values are sent along with a confirmation. typeIndexes
 * links each child of tabsSwitcher to its type, and setShadowType keeps the pager page, the
 * displayed tab row and their animation in step with currentType.
 */
package hik.common.bbg.picktime.view.shadow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import hik.common.bbg.picktime.MixTypeLayout;
import hik.common.bbg.picktime.R;
import hik.common.bbg.picktime.model.CustomPeriod;
import hik.common.bbg.picktime.model.PeriodType;
import hik.common.bbg.picktime.model.Promotion;
import hik.common.bbg.picktime.view.ActionMixConfirm;
import hik.common.bbg.picktime.view.DialogTitleView;
import hik.common.bbg.picktime.view.MixTypeDelegate;
import hik.common.bbg.picktime.view.MixTypeView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DateUtils;
import unnamed.TabSelectedListenerAdapter;

/**
 * <ul>
 *     <li>
 *         子窗口: 支持嵌套{@link MixTypeView}
 *     </li>
 * </ul>
 */
@SuppressLint("ViewConstructor")
public class MixTypeShadow extends Shadow {

    /**
     * Holds at most one TabLayout per tab-capable type and displays one of them at a time;
     * typeIndexes records which child belongs to which type.
     */
    private final ViewAnimator tabsSwitcher;
    private final ViewPager pager;
    private final MTVAdapter adapter;
    private final LayoutInflater inflater;

    /**
     * 下拉tabs辅助数据: key - view.index, value - {@link PeriodType}
     */
    private final SparseArray<PeriodType> typeIndexes = new SparseArray<>();
    /**
     * Taken from the inflated layout params; the hidden tab row sits at translationY -tabsHeight
     * with alpha 0.5, and the shown row sits at 0 with alpha 1.
     */
    private final int tabsHeight;
    /**
     * setEnableTabsByType logs and ignores any type outside this list.
     */
    private final List<PeriodType> supportedTypes = Arrays.asList(PeriodType.DAY, PeriodType.CUSTOM);
    /**
     * Toggles the selected state of the tab's custom view so the state lists from createTabText
     * switch colours, and stores the tab's CustomPeriod tag as dayPeriod; a reselection runs the
     * same code, so the tag is stored again.
     */
    private TabLayout.BaseOnTabSelectedListener dayTabListener = new TabSelectedListenerAdapter() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getCustomView() != null) {
                tab.getCustomView().setSelected(true);
            }
            dayPeriod = (CustomPeriod) tab.getTag();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab.getCustomView() != null) {
                tab.getCustomView().setSelected(false);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            onTabSelected(tab);
        }
    };
    /**
     * Same as dayTabListener, but it writes customPeriod for the CUSTOM tab row.
     */
    private TabLayout.BaseOnTabSelectedListener customTabListener = new TabSelectedListenerAdapter() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getCustomView() != null) {
                tab.getCustomView().setSelected(true);
            }
            customPeriod = (CustomPeriod) tab.getTag();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab.getCustomView() != null) {
                tab.getCustomView().setSelected(false);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            onTabSelected(tab);
        }
    };

    /**
     * 自定义维度下拉tabs中选中的时间段.
     */
    @Nullable
    private CustomPeriod customPeriod;
    /**
     * 日维度下拉tabs中选中的时间段.
     */
    @Nullable
    private CustomPeriod dayPeriod;

    /**
     * Also serves as the previous type in setShadowType, where it decides whether the tab row
     * slides in or out.
     */
    @NonNull
    private PeriodType currentType = PeriodType.DAY;

    /**
     * delegate must be assigned before setEnableTabsByType, which reads
     * delegate.getMixTypeParam(), and before the adapter builds any view, because createTypeView
     * reads it too.
     */
    public MixTypeShadow(@NonNull Context context,
                         @Nullable List<PeriodType> enabledTypes,
                         @NonNull MixTypeDelegate delegate) {
        super(context);
        this.delegate = delegate;
        inflate(context, R.layout.bbg_picktime_view_mix_type_shadow, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.bbg_picktime_color_shawdow));
        tabsSwitcher = findViewById(R.id.tabs_switcher);
        pager = findViewById(R.id.mts_switcher);
        // Shadow's show/hide animation moves only the pager; the tab row has its own slide
        // animation in setShadowType.
        animatedView = pager;
        inflater = LayoutInflater.from(context);

        tabsSwitcher.setAlpha(0.5F);
        tabsHeight = tabsSwitcher.getLayoutParams().height;
        // Tab rows start hidden above their slot and only slide down when setShadowType moves to a
        // type that has a row.
        tabsSwitcher.setTranslationY(-tabsHeight);

        // Only the CUSTOM row is created here; a DAY row appears only through addPeriodType or
        // setEnableTabsByType.
        if (enabledTypes != null && enabledTypes.contains(PeriodType.CUSTOM)) {
            setEnableTabsByType(PeriodType.CUSTOM, true);
        }

        adapter = new MTVAdapter(context, enabledTypes);
        adapter.setDelegate(this.delegate);
        // When no selectAction is set, a click is dropped before any validation. A CUSTOM picker
        // with a non-empty error message reports it to errorAction with code 1, or shows a toast
        // when errorAction is null, and does not confirm. DAY sends dayPeriod, CUSTOM sends
        // customPeriod, and any other type sends null, together with the first two result texts.
        adapter.setAction(new MTVAdapter.Action() {
            @Override
            public void onConfirm(@NonNull PeriodType type, @NonNull MixTypeView.BasePicker picker) {
                if (selectAction == null) return;
                String[] texts = picker.getResultText();
                CustomPeriod tempPeriod = null;
                switch (type) {
                    case DAY:
                        tempPeriod = dayPeriod;
                        break;
                    case CUSTOM:
                        tempPeriod = customPeriod;
                        String errorMsg = picker.getErrorMessage();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorAction != null) {
                                errorAction.onTimeValidFail(1, errorMsg);
                            } else {
                                DateUtils.showToast(context, errorMsg);
                            }
                            return;
                        }
                        break;
                }
                selectAction.onConfirm(type, tempPeriod, texts[0], texts[1]);
            }

            @Override
            public void onCancel(@NonNull PeriodType type, @NonNull MixTypeView.BasePicker picker) {
                if (cancelAction != null) {
                    cancelAction.onCancel();
                }
            }
        });
        // The listener must be in place before setAdapter, because createTypeView hands it only to
        // CUSTOM pickers built after it is set.
        adapter.setOnDaySpanChangedListener(this::onDaySpanChanged);
        pager.setAdapter(adapter);
    }

    /**
     * DateUtils.updateCustomPeriods returns true when the custom period list changed, and only
     * then is the CUSTOM tab row rebuilt so it shows the changed list.
     */
    private void onDaySpanChanged(int spanInDay) {
        if (DateUtils.updateCustomPeriods(spanInDay)) {
            refreshTabs(PeriodType.CUSTOM);
        }
    }

    /**
     * Counts every enabled type, including those whose picker view has not been built yet.
     */
    public int getEnabledPeriodTypeCount() {
        return adapter.getCount();
    }

    /**
     * Replaces only the pager's types; tab rows and the stored periods stay as they are.
     */
    public void setEnabledType(@Nullable List<PeriodType> enabledTypes) {
        adapter.setEnabledTypes(enabledTypes);
    }

    /**
     * A pos outside 0..count-1 appends the type. Enabling tabs does nothing more than log for
     * types other than DAY and CUSTOM.
     */
    public void addPeriodType(@NonNull PeriodType addedType, int pos) {
        adapter.insertType(addedType, pos);
        setEnableTabsByType(addedType, true);
    }

    public void removePeriodType(@NonNull PeriodType removedType) {
        adapter.removeType(removedType);
        setEnableTabsByType(removedType, false);
    }

    /**
     * The picker's step(needAnim) decides validity, and confirm is called only when it passes.
     * Here CUSTOM passes customPeriod and every other type passes null, including DAY, whereas the
     * picker's own confirm button passes dayPeriod for DAY.
     */
    public boolean confirmCurrent(boolean needAnim, @NonNull ActionMixConfirm confirm) {
        MixTypeView.BasePicker picker = getCurrentBaseType();
        boolean valid = picker.step(needAnim);
        if (valid) {
            String[] texts = picker.getResultText();
            confirm.onConfirm(currentType, currentType == PeriodType.CUSTOM ? customPeriod : null,
                    texts[0], texts[1]);
        }
        return valid;
    }

    /**
     * 获得滚轮选项中的文字.
     * 自定义类型且启用了自定义维度的下拉tabs时, 格式为 : 文字 + " " + 自定义维度名称;
     */
    public String getTypeLabel(@NonNull PeriodType type) {
        // Builds the picker view if it does not exist yet, and throws IllegalArgumentException for
        // a type that is not enabled.
        MixTypeView.BasePicker basePicker = adapter.getBaseType(type);
        String result = basePicker.getDisplayText();
        if (basePicker instanceof MixTypeView.CustomPicker) {
            // For example, a display text "X" with a selected custom period whose name resource
            // reads "Y" gives "X Y"; when no period is selected or custom tabs are disabled, the
            // text stays "X".
            if (delegate.getMixTypeParam().isCustomTabsEnabled() && customPeriod != null) {
                String customDimen = getContext().getString(customPeriod.getNameRes());
                result = result.concat(" ").concat(customDimen);
            }
        }
        return result;
    }

    public void setPromotions(@Nullable List<Promotion> promotions) {
        adapter.setPromotionsList(promotions);
    }

    @NonNull
    public Calendar getCalendar(@NonNull PeriodType type) {
        // Builds the view on demand and throws for a type that is not enabled, as getBaseType
        // does.
        return adapter.getBaseType(type).getSelectedCalendar();
    }

    @NonNull
    private MixTypeView.BasePicker getCurrentBaseType() {
        return adapter.getBaseType(currentType);
    }

    /**
     * 切换类型.
     */
    public void setShadowType(PeriodType type) {
        // showTab runs first, so the right row is already displayed before any slide-in starts.
        // Moving from a type with tabs to one without slides the row up, and the reverse move
        // slides it down. Moving between two types that both have rows, or neither, or with both
        // tab kinds disabled in MixTypeParam, does not animate.
        if (type == null) return;
        showTab(type);

        boolean hasLastType = hasTab(currentType);
        boolean hasCurrentType = hasTab(type);
        boolean showTabs = delegate.getMixTypeParam().isCustomTabsEnabled()
                || delegate.getMixTypeParam().isDayTabsEnabled();
        if (hasLastType && !hasCurrentType && showTabs) {
            tabsSwitcher.animate().translationY(-tabsHeight)
                    .alpha(0.5F).setDuration(400L)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        } else if (!hasLastType && hasCurrentType && showTabs) {
            tabsSwitcher.animate().translationY(0)
                    .alpha(1F).setDuration(400L)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
        // A type absent from the adapter still becomes currentType; only the page switch below is
        // skipped.
        currentType = type; // 更新普通变量类型
        int typeIndex = adapter.indexOfType(currentType); // 更新视图ui
        if (typeIndex < 0) return;
        pager.setCurrentItem(typeIndex, /* smoothScroll */ false);
    }

    @NonNull
    public PeriodType getCurrentType() {
        return currentType;
    }

    public boolean isCurrentTypeValid() {
        return getCurrentBaseType().isCanStepForward();
    }

    public boolean isCurrentTypeSelectable() {
        return getCurrentBaseType().isCanStepBackward();
    }

    /**
     * 启用或禁用某种类型的下拉tabs.
     */
    public void setEnableTabsByType(@NonNull PeriodType type, boolean enable) {
        // Enabling adds a row only when none exists for the type and MixTypeParam allows it. The
        // new TabLayout is appended as the last child, and its child index is stored as the key.
        // Disabling removes the child, shifts the higher keys down and clears the stored period.
        // For example, with {0: DAY, 1: CUSTOM}, disabling DAY removes child 0, and CUSTOM moves
        // to key 0.
        if (!supportedTypes.contains(type)) {
            Log.w("MixTypeShadow", "setEnableTabsByType: 当前下拉tabs不支持该类型, type = " + type);
            return;
        }
        // indexOfValue gives a position inside the SparseArray, not a child index; keyAt turns
        // that position into the child index.
        int nIndex = typeIndexes.indexOfValue(type);
        if (enable && nIndex < 0) { // 尝试启用某个下拉tabs
            MixTypeLayout.MixTypeParam param = delegate.getMixTypeParam();
            if (!param.isCustomTabsEnabled() && type == PeriodType.CUSTOM) {
                Log.w("MixTypeShadow", "setEnableTabsByType: 布局中指定了不启用自定义维度的下拉tabs");
                return;
            } else if (!param.isDayTabsEnabled() && type == PeriodType.DAY) {
                Log.w("MixTypeShadow", "setEnableTabsByType: 布局中指定了不启用日维度的下拉tabs");
                return;
            }
            TabLayout tablayout = createTabLayout();
            tabsSwitcher.addView(tablayout);
            typeIndexes.put(tabsSwitcher.getChildCount() - 1, type);
            refreshTabs(type);
        } else if (!enable && nIndex >= 0) {
            // 尝试禁用某个下拉tabs
            int index = typeIndexes.keyAt(nIndex);
            tabsSwitcher.removeViewAt(index);
            typeIndexes.remove(index);
            // Layouts after the removed one move down one child index, so their keys follow.
            for (int i = 0; i < typeIndexes.size(); i++) {
                int key = typeIndexes.keyAt(i);
                if (key > index) {
                    PeriodType movedType = typeIndexes.valueAt(i);
                    typeIndexes.removeAt(i);
                    typeIndexes.put(key - 1, movedType);
                }
            }
            switch (type) {
                case DAY:
                    dayPeriod = null;
                    break;
                case CUSTOM:
                    DateUtils.updateCustomPeriods(0);
                    customPeriod = null;
                    break;
            }
        }
    }

    private boolean hasTab(@NonNull PeriodType type) {
        int nIndex = typeIndexes.indexOfValue(type);
        return nIndex >= 0;
    }

    /**
     * Does nothing when the type has no row or its row is already displayed.
     */
    private void showTab(@NonNull PeriodType type) {
        int typeIndex = typeIndexes.indexOfValue(type);
        if (typeIndex < 0) return;
        int tabsIndex = typeIndexes.keyAt(typeIndex);
        if (tabsSwitcher.getDisplayedChild() == tabsIndex) return;
        tabsSwitcher.setDisplayedChild(tabsIndex);
    }

    /**
     * The switcher is passed so the layout XML's params resolve, but the view is not attached
     * here; the caller adds it. The params are then replaced so the row fills the switcher.
     */
    private TabLayout createTabLayout() {
        TabLayout tabs = (TabLayout) inflater
                .inflate(R.layout.bbg_picktime_include_shadow_top_tabs, tabsSwitcher, false);
        tabs.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tabs;
    }

    @SuppressWarnings("ConstantConditions")
    private void refreshTabs(@NonNull PeriodType type) {
        int index = typeIndexes.indexOfValue(type);
        if (index < 0) return;

        index = typeIndexes.keyAt(index);
        TabLayout tabs = (TabLayout) tabsSwitcher.getChildAt(index);
        switch (type) {
            case DAY:
                populateDayTabs(tabs);
                break;
            case CUSTOM:
                populateCustomTabs(tabs);
                break;
            default:
                Log.w("MixTypeShadow", "updateTabStateByType: "
                        + "the specified period type is not supported for now, contact maintainer to add if u need");
                break;
        }
    }

    /**
     * 根据{@link CustomPeriod}更新日维度的下拉tab列表.
     */
    private void populateDayTabs(@NonNull TabLayout tabs) {
        tabs.removeOnTabSelectedListener(dayTabListener);
        tabs.removeAllTabs();
        for (CustomPeriod cp : CustomPeriod.values()) {
            if (cp.isEnable() && cp.getType() == PeriodType.DAY.getType()) {
                tabs.addTab(tabs.newTab().setCustomView(createTabText(cp.getNameRes())).setTag(cp));
            }
        }
        tabs.addOnTabSelectedListener(dayTabListener);

        if (tabs.getTabCount() > 0) {
            boolean check = false;
            if (dayPeriod != null) {
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    TabLayout.Tab tab = tabs.getTabAt(i);
                    if (tab != null && tab.getTag() == dayPeriod) {
                        tab.select();
                        check = true;
                        break;
                    }
                }
            }
            if (!check) {
                TabLayout.Tab tab = tabs.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
            }

        }
    }

    /**
     * 根据{@link CustomPeriod}更新自定义维度的下拉tab列表.
     */
    private void populateCustomTabs(@NonNull TabLayout tabs) {
        tabs.removeOnTabSelectedListener(customTabListener);
        tabs.removeAllTabs();
        for (CustomPeriod cp : CustomPeriod.values()) {
            if (cp.isEnable() && cp.getType() == PeriodType.CUSTOM.getType()) {
                tabs.addTab(tabs.newTab().setCustomView(createTabText(cp.getNameRes())).setTag(cp));
            }
        }
        tabs.addOnTabSelectedListener(customTabListener);

        if (tabs.getTabCount() > 0) {
            boolean check = false;
            if (customPeriod != null) {
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    TabLayout.Tab tab = tabs.getTabAt(i);
                    if (tab != null && tab.getTag() == customPeriod) {
                        tab.select();
                        check = true;
                        break;
                    }
                }
            }
            if (!check) {
                TabLayout.Tab tab = tabs.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
            }

        }
    }

    /**
     * 创建下拉tab里的view元件
     */
    private TextView createTabText(@StringRes int resId) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int state_selected = android.R.attr.state_selected;
        int state_checked = android.R.attr.state_checked;
        ColorStateList stateList = new ColorStateList(
                new int[][]{new int[]{state_selected}, new int[]{state_checked}, new int[]{}},
                new int[]{Color.WHITE, Color.WHITE, Color.parseColor("#333333")}
        );
        text.setTextColor(stateList);

        int pH = DateUtils.dp2px(context, 12);
        int pV = DateUtils.dp2px(context, 7);
        text.setPadding(pH, pV, pH, pV);

        FrameLayout.LayoutParams iconParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(iconParam);
        text.setText(resId);

        GradientDrawable unselected = new GradientDrawable();
        unselected.setShape(GradientDrawable.RECTANGLE);
        unselected.setColor(Color.WHITE);
        unselected.setCornerRadius(DateUtils.dp2px(context, 50));

        GradientDrawable selected = new GradientDrawable();
        selected.setShape(GradientDrawable.RECTANGLE);
        selected.setColor(Color.parseColor("#1E7FFF"));
        selected.setCornerRadius(DateUtils.dp2px(context, 50));

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{state_selected}, selected);
        bg.addState(new int[]{state_checked}, selected);
        bg.addState(new int[]{}, unselected);
        text.setBackground(bg);
        return text;
    }

    /**
     * ViewPager适配器: 按类型在需要时才创建{@link MixTypeView}, 创建前以占位对象记录类型.
     */
    final static class MTVAdapter extends PagerAdapter {

        /**
         * Iteration order of this map gives the page order. A value is either a placeholder
         * Object, meaning enabled but not built, or the built MixTypeView.
         */
        private final Map<PeriodType, Object> typeViews = new LinkedHashMap<>();
        private final Context context;
        private List<Promotion> promotions;
        private MixTypeDelegate delegate;
        private Action action;
        private MixTypeView.OnDaySpanChangedListener daySpanListener;

        MTVAdapter(Context context, @Nullable List<PeriodType> enabledTypes) {
            this.context = context;
            if (enabledTypes != null) {
                // One shared placeholder is enough, because only the instanceof MixTypeView checks
                // look at the values.
                Object o = new Object();
                for (PeriodType type : enabledTypes) {
                    typeViews.put(type, o);
                }
            }
        }

        void setDelegate(@NonNull MixTypeDelegate delegate) {
            this.delegate = delegate;
        }

        /**
         * Built views are dropped too, so every picker is rebuilt and loses its selection.
         */
        void setEnabledTypes(@Nullable List<PeriodType> enabledTypes) {
            typeViews.clear();
            if (enabledTypes != null) {
                Object o = new Object();
                for (PeriodType type : enabledTypes) {
                    typeViews.put(type, o);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 在指定位置插入一种类型
         */
        void insertType(@NonNull PeriodType type, int insertPos) {
            if (insertPos >= 0 && insertPos < typeViews.size()) {
                Set<PeriodType> keySet = typeViews.keySet();
                PeriodType[] keys = new PeriodType[keySet.size()];
                keySet.toArray(keys);
                Map<PeriodType, Object> cached = new LinkedHashMap<>();
                for (int i = insertPos; i < keys.length; i++) {
                    PeriodType movedKey = keys[i];
                    cached.put(movedKey, typeViews.remove(movedKey));
                }
                typeViews.put(type, new Object());
                typeViews.putAll(cached);
            } else {
                typeViews.put(type, new Object());
            }
            notifyDataSetChanged();
        }

        /**
         * Skips notifyDataSetChanged when the type was not enabled.
         */
        void removeType(@NonNull PeriodType type) {
            if (typeViews.remove(type) == null) return;
            notifyDataSetChanged();
        }

        void setAction(Action action) {
            this.action = action;
        }

        void setOnDaySpanChangedListener(MixTypeView.OnDaySpanChangedListener listener) {
            daySpanListener = listener;
        }

        /**
         * The list is kept for promotion pickers built later and is pushed right away into one
         * that already exists.
         */
        void setPromotionsList(@Nullable List<Promotion> promotions) {
            this.promotions = promotions;
            Object o = typeViews.get(PeriodType.PROMOTION);
            if (!(o instanceof MixTypeView)) return;
            MixTypeView.BasePicker base = ((MixTypeView) o).getBaseType();
            if (base instanceof MixTypeView.PromotionPicker) {
                ((MixTypeView.PromotionPicker) base).setPromotions(promotions);
            }
        }

        @NonNull
        MixTypeView.BasePicker getBaseType(@NonNull PeriodType type) {
            Object object = typeViews.get(type);
            if (object instanceof MixTypeView) {
                return ((MixTypeView) object).getBaseType();
            } else if (object == null) {
                throw new IllegalArgumentException("不允许设置非法类型");
            }

            MixTypeView view = createTypeView(context, type);
            return view.getBaseType();
        }

        /**
         * Returns the page position in insertion order, or -1 when the type is absent.
         */
        int indexOfType(@NonNull PeriodType type) {
            int index = 0;
            for (PeriodType pt : typeViews.keySet()) {
                if (pt == type) return index;
                index++;
            }
            return -1;
        }

        @Override
        public int getCount() {
            return typeViews.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Log.d("MTVAdapter", "instantiateItem() called with: "
                    + "container = [" + container + "], position = [" + position + "]");

            // The position is mapped to a type by copying the keys into an array on every call.
            PeriodType[] types = new PeriodType[typeViews.keySet().size()];
            typeViews.keySet().toArray(types);

            PeriodType type = types[position];
            Object o = typeViews.get(type);
            // A view built earlier, by getBaseType or a previous instantiation, is re-attached
            // rather than rebuilt.
            if (o instanceof MixTypeView) {
                container.addView((View) o);
                return o;
            }
            MixTypeView mtv = createTypeView(container.getContext(), type);
            container.addView(mtv);
            return mtv;
        }

        /**
         * 创建类型视图MixTypeView
         */
        @NonNull
        private MixTypeView createTypeView(@NonNull Context mContext, PeriodType type) {
            MixTypeView mixTypeView = new MixTypeView(mContext);
            mixTypeView.setMixType(type);
            mixTypeView.setShowWeekOnDayPeriod(delegate.getMixTypeParam().isShowWeekOnDayPeriod());
            DialogTitleView titleView = mixTypeView.getDialogTitleView();
            MixTypeView.BasePicker basePicker = mixTypeView.getBaseType();
            titleView.setCancelAction(v -> onCancelClicked(type, basePicker, v));
            titleView.setConfirmAction(v -> onConfirmClicked(type, basePicker, v));
            if (basePicker instanceof MixTypeView.CustomPicker) {
                ((MixTypeView.CustomPicker) basePicker).setOnDaySpanChangedListener(daySpanListener);
            } else if (basePicker instanceof MixTypeView.PromotionPicker) {
                ((MixTypeView.PromotionPicker) basePicker).setPromotions(promotions);
            }
            typeViews.put(type, mixTypeView);
            return mixTypeView;
        }

        /**
         * With no action set, the click is ignored.
         */
        private void onCancelClicked(PeriodType type, MixTypeView.BasePicker basePicker, View v) {
            if (action != null) {
                action.onCancel(type, basePicker);
            }
        }

        /**
         * With no action set, the click is ignored.
         */
        private void onConfirmClicked(PeriodType type, MixTypeView.BasePicker basePicker, View v) {
            if (action != null) {
                action.onConfirm(type, basePicker);
            }
        }

        /**
         * The view is detached but stays in typeViews, so a later instantiateItem re-attaches the
         * same instance together with its picker state.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Every notifyDataSetChanged makes the pager destroy and re-create all live pages, because
         * insertions and removals shift page positions.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        public interface Action {

            void onConfirm(@NonNull PeriodType type, @NonNull MixTypeView.BasePicker basePicker);

            void onCancel(@NonNull PeriodType type, @NonNull MixTypeView.BasePicker basePicker);
        }
    }
}
