/*
 * Builds a reusable top bar from an inflated layout: a left icon and text, a center area holding
 * either a title TextView or a caller-supplied view, right text and icon, a red dot and an
 * underline. The constructor reads styled attributes and fills the child views through the same
 * setters callers use. It also tags the bar with R.id.bbg_public_title_bar, the id that the static
 * lookup and get-or-create helpers search for. Setters return this for chaining, and each setter
 * that changes a side view's visibility or content calls updateCenterMargin so the center area
 * gets equal left and right margins and stays centered.
 */
package hik.business.bbg.hipublic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.hipublic.R;

import unnamed.StatusBarHelper;

public class TitleBar extends ConstraintLayout {
    /**
     * 中间内容容器,有中间view就是中间view,没就是tvHeadCenter
     */
    private FrameLayout centerContainer;
    private TextView tvHeadLeft;
    private TextView tvHeadCenter;
    private ImageView ivHeadLeft;
    private ImageView ivHeadRight;
    private TextView tvHeadRight;
    private View redDotRight;
    private View headUnderLine;
    /**
     * Custom center view set by setCenterView, or null while the title TextView fills the center
     * area.
     */
    private View centerView;
    /**
     * Starts true so the XML attribute defaults to showing the underline; setUnderlineVisibility
     * stores false for both INVISIBLE and GONE.
     */
    private boolean underlineVisible = true;
    /**
     * Mirrors of the texts last set; the resource setters read the resolved text back from the
     * view, so these hold strings rather than resource ids.
     */
    private String centerTitle;
    private String leftText;
    private String rightText;

    /**
     * Searches the whole window from the decor view, so it finds a bar anywhere in the activity,
     * and throws like fromView when none carries the id.
     */
    public static TitleBar fromActivity(Activity activity) {
        return fromView(activity.getWindow().getDecorView());
    }

    /**
     * 不要为TitleBar设置id或将id设置为R.id.bbg_public_title_bar
     *
     * @param view view
     * @return titlebar
     */
    public static TitleBar fromView(View view) {
        // findViewById returns the first match in tree order, so with several bars under view only
        // that one is returned.
        TitleBar titleBar = view.findViewById(R.id.bbg_public_title_bar);
        if (titleBar == null) {
            throw new IllegalArgumentException("请将不要为TitleBar设置id或将id设置为R.id.bbg_public_title_bar");
        }
        return titleBar;
    }

    public static TitleBar getOrCreateInActivity(Activity activity) {
        // android.R.id.content is the frame holding the activity's setContentView layout; the bar
        // goes into that layout's root when it is a ViewGroup, so a LinearLayout root gets it as
        // its first child.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        if (contentView.getChildCount() > 0) {
            View view = contentView.getChildAt(0);
            if (view instanceof ViewGroup) {
                return getOrCreate((ViewGroup) view);
            }
        }
        // Falls back to the content frame itself when it is empty or its first child is not a
        // ViewGroup.
        return getOrCreate(contentView);
    }

    public static TitleBar getOrCreate(ViewGroup parent) {
        // Reuses a bar that already has the marker id anywhere under parent, so repeated calls on
        // the same parent add only one.
        TitleBar titleBar = parent.findViewById(R.id.bbg_public_title_bar);
        if (titleBar == null) {
            titleBar = new TitleBar(parent.getContext());
            //设置id,必须要用此id作为标记
            titleBar.setId(R.id.bbg_public_title_bar);
            // Width fills the parent and height wraps the content, floored by the minimum height
            // the constructor sets.
            titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Index 0 puts the bar at the start of a linear stack; any other parent gets it
            // appended last, which in a frame-style parent draws it over the earlier children.
            if (parent instanceof LinearLayout || parent instanceof LinearLayoutCompat) {
                parent.addView(titleBar, 0);
            }
            else {
                parent.addView(titleBar, -1);
            }
        }
        return titleBar;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are copied into locals and fields and the TypedArray recycled before the layout
     * is inflated; the child views exist only after inflate, so no setter may run before the
     * findViewById block.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float subTextSize = getResources().getDimension(R.dimen.bbg_public_title_sub_size);
        float mainTextSize = getResources().getDimension(R.dimen.bbg_public_title_main_size);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);

        centerTitle = typedArray.getString(R.styleable.TitleBar_tb_center_title);
        leftText = typedArray.getString(R.styleable.TitleBar_tb_left_text);
        rightText = typedArray.getString(R.styleable.TitleBar_tb_right_text);
        Drawable leftIcon = typedArray.getDrawable(R.styleable.TitleBar_tb_left_src);

        Drawable rightIcon = typedArray.getDrawable(R.styleable.TitleBar_tb_right_src);

        // A tint of 0 (transparent) is the default and means no tint, so an explicit transparent
        // tint has no effect.
        int leftIconTint = typedArray.getColor(R.styleable.TitleBar_tb_left_src_tint, 0);
        int rightIconTint = typedArray.getColor(R.styleable.TitleBar_tb_right_src_tint, 0);

        underlineVisible = typedArray.getBoolean(R.styleable.TitleBar_tb_show_underline, underlineVisible);
        Drawable background = typedArray.getDrawable(R.styleable.TitleBar_tb_background);
        // Resource ids are positive, so the -1 default skips the custom center view at the end of
        // the constructor.
        int centerViewLayoutId = typedArray.getResourceId(R.styleable.TitleBar_tb_center_view_layout, -1);
        // Single-line titles are also ellipsized at the end; otherwise the layout's ellipsize
        // setting is left as is.
        boolean singleLine = typedArray.getBoolean(R.styleable.TitleBar_tb_title_single_line, true);
        float centerTitleSize = typedArray.getDimension(R.styleable.TitleBar_tb_center_title_size, mainTextSize);
        float leftTextSize = typedArray.getDimension(R.styleable.TitleBar_tb_left_text_size, subTextSize);
        float rightTextSize = typedArray.getDimension(R.styleable.TitleBar_tb_right_text_size, subTextSize);
        ColorStateList centerTitleColor = typedArray.getColorStateList(R.styleable.TitleBar_tb_center_title_color);
        ColorStateList leftTextColor = typedArray.getColorStateList(R.styleable.TitleBar_tb_left_text_color);
        ColorStateList rightTextColor = typedArray.getColorStateList(R.styleable.TitleBar_tb_right_text_color);

        typedArray.recycle();

        // Inflates the bar's layout as children of this view; every findViewById below depends on
        // it.
        inflate(context, R.layout.bbg_public_title_bar, this);

        // Without tb_background the bar uses the theme main color resource.
        if (background == null) {
            setBackgroundResource(R.color.bbg_public_color_theme_main);
        }
        else {
            setBackground(background);
        }

        centerContainer = findViewById(R.id.fl_head_center_container);
        tvHeadLeft = findViewById(R.id.tv_head_left);
        tvHeadCenter = findViewById(R.id.tv_head_center);
        ivHeadLeft = findViewById(R.id.iv_head_left);
        ivHeadRight = findViewById(R.id.iv_head_right);
        tvHeadRight = findViewById(R.id.tv_head_right);
        redDotRight = findViewById(R.id.red_dot_right);
        headUnderLine = findViewById(R.id.head_under_line);

        tvHeadCenter.setSingleLine(singleLine);
        if (singleLine) {
            tvHeadCenter.setEllipsize(TextUtils.TruncateAt.END);
        }

        // This runs after super has applied the XML attributes, so the setId below replaces any
        // android:id from the layout file; a later setId call would hide the bar from fromView and
        // getOrCreate.
        setMinHeight(getResources().getDimensionPixelSize(R.dimen.bbg_public_title_bar_height));
        //设置id,必须要用此id作为标记
        setId(R.id.bbg_public_title_bar);

        // Routes through the setter so the underline view and the flag agree.
        setUnderlineVisibility(underlineVisible ? VISIBLE : GONE);

        // The left icon always gets a drawable, the back icon unless tb_left_src overrides it.
        if (leftIcon == null) {
            leftIcon = ContextCompat.getDrawable(context, R.mipmap.bbg_public_icon_back);
        }
        if (leftIconTint != Color.TRANSPARENT) {
            // mutate() gives this drawable its own state, so tinting does not change other
            // drawables loaded from the same resource.
            leftIcon.mutate().setTint(leftIconTint);
        }
        ivHeadLeft.setImageDrawable(leftIcon);

        // The right icon is made visible only when tb_right_src is given; otherwise its visibility
        // is left as the layout sets it.
        if (rightIcon != null) {
            if (rightIconTint != Color.TRANSPARENT) {
                rightIcon.mutate().setTint(rightIconTint);
            }
            ivHeadRight.setVisibility(VISIBLE);
            ivHeadRight.setImageDrawable(rightIcon);
        }
        // The setters store the texts and show or hide the views, so a missing title or side text
        // hides that view; colors are applied only when given, else the layout's colors stay.
        setCenterTitle(centerTitle);
        tvHeadCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTitleSize);
        if (centerTitleColor != null) {
            tvHeadCenter.setTextColor(centerTitleColor);
        }
        setLeftText(leftText);
        tvHeadLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        if (leftTextColor != null) {
            tvHeadLeft.setTextColor(leftTextColor);
        }

        setRightText(rightText);
        tvHeadRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        if (rightTextColor != null) {
            tvHeadRight.setTextColor(rightTextColor);
        }

        // Inflated with centerContainer as parent but not attached, so the XML's layout params are
        // FrameLayout ones and setCenterView keeps them.
        if (centerViewLayoutId > 0) {
            setCenterView(LayoutInflater.from(context).inflate(centerViewLayoutId, centerContainer, false));
        }
        // Measures again when the posted runnable runs; View.post defers it until the view is
        // attached, by which time text and sizes set after construction are in place.
        post(() -> updateCenterMargin());
    }

    /**
     * Makes room for the status bar by adding its height to the top padding and to the bar's
     * height, so layout params must exist first, and each call adds again, so call it once.
     * Example: a fixed height of 144 px with a 72 px status bar gives 216 px; MATCH_PARENT or
     * WRAP_CONTENT (negative values) use the measured height plus 72.
     */
    public TitleBar applyStatusBarPadding() {
        int statusHeight = StatusBarHelper.getStatusBarHeight(getContext());
        setPadding(getPaddingLeft(), getPaddingTop() + statusHeight, getPaddingRight(), getPaddingBottom());
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            throw new IllegalArgumentException("TitleBar请先设置布局参数再调用此方法");
        }
        if (layoutParams.height > 0) {
            layoutParams.height += statusHeight;
        }
        else {
            layoutParams.height = SizeUtils.measureView(this)[1] + statusHeight;
        }
        setLayoutParams(layoutParams);
        return this;
    }


    /**
     * Sets the background and one text color for all three texts; the icons keep their drawables
     * and tint.
     */
    public TitleBar setColors(@ColorInt int background, @ColorInt int color) {
        setBackgroundColor(background);
        tvHeadCenter.setTextColor(color);
        tvHeadRight.setTextColor(color);
        tvHeadLeft.setTextColor(color);
        return this;
    }

    public TitleBar setUnderlineVisibility(int visibility) {
        headUnderLine.setVisibility(visibility);
        underlineVisible = visibility == VISIBLE;
        return this;
    }

    /**
     * Forces the icon visible before setting the image, then recomputes the center margins since
     * the left width may change.
     */
    public TitleBar setLeftIconRes(@DrawableRes int resId) {
        showIfHidden(ivHeadLeft);
        ivHeadLeft.setImageResource(resId);
        updateCenterMargin();
        return this;
    }


    public TitleBar setLeftIconClickListener(OnClickListener l) {
        ivHeadLeft.setOnClickListener(l);
        return this;
    }


    /**
     * Reads the resolved string back so leftText holds text, not the resource id.
     */
    public TitleBar setLeftTextRes(@StringRes int resId) {
        showIfHidden(tvHeadLeft);
        tvHeadLeft.setText(resId);
        leftText = tvHeadLeft.getText().toString();
        updateCenterMargin();
        return this;
    }

    /**
     * A null text hides the view; an empty string keeps it visible with no text.
     */
    public TitleBar setLeftText(String text) {
        if (text != null) {
            showIfHidden(tvHeadLeft);
        }
        else {
            tvHeadLeft.setVisibility(View.GONE);
        }
        tvHeadLeft.setText(text);
        leftText = text;
        updateCenterMargin();
        return this;
    }

    public TitleBar setLeftTextClickListener(OnClickListener l) {
        tvHeadLeft.setOnClickListener(l);
        return this;
    }


    /**
     * Unlike the side setters it leaves the center margins alone, since they depend only on the
     * side views.
     */
    public TitleBar setCenterTitle(String title) {
        if (title != null) {
            tvHeadCenter.setVisibility(View.VISIBLE);
        }
        else {
            tvHeadCenter.setVisibility(View.GONE);
        }
        tvHeadCenter.setText(title);
        centerTitle = title;
        return this;
    }

    public TitleBar setCenterTitleRes(@StringRes int resId) {
        showIfHidden(tvHeadCenter);
        tvHeadCenter.setText(resId);
        centerTitle = tvHeadCenter.getText().toString();
        return this;
    }

    /**
     * 自定义标题中间内容,传空值则显示标题
     *
     * @param view 视图
     */
    public TitleBar setCenterView(@Nullable View view) {
        // removeAllViews drops the title TextView too, so a null view puts it back with its text
        // and visibility unchanged.
        centerContainer.removeAllViews();
        if (view != null) {
            centerView = view;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A view without params fills the container and is centered within it.
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            }
            centerContainer.addView(view, layoutParams);
        }
        else {
            centerView = null;
            centerContainer.addView(tvHeadCenter);
        }
        updateCenterMargin();
        return this;
    }

    @Nullable
    public View getCenterView() {
        return centerView;
    }


    /**
     * updateCenterMargin counts only VISIBLE views, so INVISIBLE and GONE both remove this view's
     * width from the margins.
     */
    public TitleBar setLeftIconVisibility(int visibility) {
        ivHeadLeft.setVisibility(visibility);
        updateCenterMargin();
        return this;
    }

    public TitleBar setRightTextVisibility(int visibility) {
        tvHeadRight.setVisibility(visibility);
        updateCenterMargin();
        return this;
    }

    /**
     * The red dot does not change the center margins.
     */
    public TitleBar setRedDotVisibility(int visibility) {
        redDotRight.setVisibility(visibility);
        return this;
    }

    /**
     * A disabled view ignores taps, so the right text's listener stays set but does not fire from
     * touch.
     */
    public TitleBar setRightTextEnabled(boolean enabled) {
        tvHeadRight.setEnabled(enabled);
        return this;
    }


    public TitleBar setLeftTextVisibility(int visibility) {
        tvHeadLeft.setVisibility(visibility);
        updateCenterMargin();
        return this;
    }

    public TitleBar setRightIconVisibility(int visibility) {
        ivHeadRight.setVisibility(visibility);
        updateCenterMargin();
        return this;
    }

    public TitleBar setRightText(String text) {
        if (text != null) {
            showIfHidden(tvHeadRight);
        }
        else {
            tvHeadRight.setVisibility(View.GONE);
        }
        tvHeadRight.setText(text);
        rightText = text;
        updateCenterMargin();
        return this;
    }

    public TitleBar setRightTextRes(@StringRes int resId) {
        showIfHidden(tvHeadRight);
        tvHeadRight.setText(resId);
        rightText = tvHeadRight.getText().toString();
        updateCenterMargin();
        return this;
    }

    public TitleBar setRightIconRes(@DrawableRes int resId) {
        showIfHidden(ivHeadRight);
        ivHeadRight.setImageResource(resId);
        updateCenterMargin();
        return this;
    }

    public TitleBar setRightTextClickListener(OnClickListener l) {
        tvHeadRight.setOnClickListener(l);
        return this;
    }

    public TitleBar setRightIconClickListener(OnClickListener l) {
        ivHeadRight.setOnClickListener(l);
        return this;
    }

    /**
     * performClick calls the right icon's listener directly, as a tap would.
     */
    public void clickRightIcon() {
        ivHeadRight.performClick();
    }

    public TextView getTvHeadCenter() {
        return tvHeadCenter;
    }

    public TextView getTvHeadLeft() {
        return tvHeadLeft;
    }

    public TextView getTvHeadRight() {
        return tvHeadRight;
    }

    public ImageView getIvHeadLeft() {
        return ivHeadLeft;
    }

    public ImageView getIvHeadRight() {
        return ivHeadRight;
    }

    /**
     * Both INVISIBLE and GONE become VISIBLE; a view already visible is not touched.
     */
    private void showIfHidden(View view) {
        if (view.getVisibility() != VISIBLE) {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Sums the measured widths of the visible left views and, separately, of the right views, then
     * applies the larger sum to both sides of the center container so the center stays centered
     * and clears both sides. Example: left icon 96 px plus left text 120 px gives 216, right text
     * 150 px gives 150, so both margins become 216.
     */
    private void updateCenterMargin() {
        int margin = 0;
        if (tvHeadLeft.getVisibility() == VISIBLE) {
            margin += SizeUtils.measureView(tvHeadLeft)[0];
        }
        if (ivHeadLeft.getVisibility() == VISIBLE) {
            margin += SizeUtils.measureView(ivHeadLeft)[0];
        }
        int rightMargin = 0;
        if (tvHeadRight.getVisibility() == VISIBLE) {
            rightMargin += SizeUtils.measureView(tvHeadRight)[0];
        }
        if (ivHeadRight.getVisibility() == VISIBLE) {
            rightMargin += SizeUtils.measureView(ivHeadRight)[0];
        }
        margin = Math.max(margin, rightMargin);

        // Both margins always hold the same value, so comparing leftMargin is enough; skipping an
        // equal value avoids a needless relayout.
        MarginLayoutParams layoutParams = (MarginLayoutParams) centerContainer.getLayoutParams();
        if (margin != layoutParams.leftMargin) {
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            centerContainer.setLayoutParams(layoutParams);
        }

    }
}
