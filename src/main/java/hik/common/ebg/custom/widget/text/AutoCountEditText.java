/*
 * Wraps an EditText and a counter TextView from an inflated layout so the counter shows the
 * current length against a maximum. The constructor reads the hint and the maximum from styled
 * attributes and draws an initial counter. It then registers a TextWatcher that trims and recounts
 * after each edit, and installs the input filters last. The length cap is applied both by an
 * InputFilter.LengthFilter and by the watcher's trim, so swapping filters through setFilters still
 * keeps a LengthFilter built from the same maxCount.
 */
package hik.common.ebg.custom.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.common.ebg.custom.R;

import unnamed.CharacterFilters;
import unnamed.FileNameFilter;

/**
 * 提供自动计算字符长度及输入字符过滤功能的EditText
 * <ul>
 * <li>提示、最大输入字符数量可以通过属性进行配置</li>
 * </ul>
 * <p/>
 *
 * @attr ref R.styleable#EBG_Custom_AutoCountEditText_auto_hint
 * @attr ref R.styleable#EBG_Custom_AutoCountEditText_auto_maxCount
 */
public class AutoCountEditText extends RelativeLayout {

    /**
     * 默认最大输入长度
     */
    private final int defaultMaxCount = 200;

    private EditText editText;

    private TextView countView;

    /**
     * Set once in the constructor from auto_maxCount, falling back to 200; the watcher and both
     * filter setups read it, and no setter rebuilds them.
     */
    private int maxCount = 200;

    public AutoCountEditText(Context context) {
        this(context, null);
    }

    public AutoCountEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.ebg_custom_view_auto_count_edittext, this);
        editText = view.findViewById(R.id.edt_content);
        countView = view.findViewById(R.id.tv_count);
        // The TypedArray must be recycled after use, which happens only after the hint, maximum
        // and initial counter have been taken from it.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EBG_Custom_AutoCountEditText);
        editText.setHint(typedArray.getString(R.styleable.EBG_Custom_AutoCountEditText_auto_hint));
        maxCount = typedArray.getInt(R.styleable.EBG_Custom_AutoCountEditText_auto_maxCount, defaultMaxCount);
        // Builds the same two-colour "count/max" text the watcher rebuilds, starting at 0, e.g.
        // "0/200" with the default maximum.
        countView.setText(Html.fromHtml("<font color=\"#333333\">0</font><font color=\"#999999\">" + "/" + maxCount + "</font>"));
        typedArray.recycle();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any characters beyond maxCount are cut from the end, e.g. with maxCount 200 a
                // 205-character Editable loses positions 200 to 204; deleting here re-enters the
                // watcher, which then finds the length in range and only redraws the counter.
                if (s.length() > maxCount) {
                    s.delete(maxCount, s.length());
                }
                // The counter always reflects the length after trimming, so it never shows more
                // than maxCount.
                String currentCount = "<font color=\"#333333\">" + s.length()
                        + "</font><font color=\"#999999\">" + "/" + maxCount + "</font>";
                countView.setText(Html.fromHtml(currentCount));
            }
        });

        // Runs after maxCount is known, because the LengthFilter is built from it.
        applyFilters();
    }

    /**
     * Default filter pair: FileNameFilter first, then a LengthFilter capping input at maxCount
     * characters.
     */
    private void applyFilters() {
        FileNameFilter fileNameFilter = new FileNameFilter();
        editText.setFilters(new InputFilter[]{fileNameFilter, new InputFilter.LengthFilter(maxCount)});
    }

    /**
     * This replaces the whole filter array, so the FileNameFilter from the constructor no longer
     * applies; content becomes the CharacterFilters regex.
     */
    public void setFilters(String content){
        CharacterFilters charactersFilter = new CharacterFilters();
        charactersFilter.setRegex(content);
        editText.setFilters(new InputFilter[]{charactersFilter, new InputFilter.LengthFilter(maxCount)});
    }

    /**
     * Returns the live Editable, so edits made through it still pass through the watcher and
     * update the counter.
     */
    public Editable getText() {
        return editText.getText();
    }

    public EditText getTextView() {
        return editText;
    }

    /**
     * Disabling also hides the counter and blanks the hint; re-enabling shows the counter again
     * but does not restore the hint read from auto_hint.
     */
    public void setEdtEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        if (enabled) {
            countView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(GONE);
            editText.setHint("");
        }
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * 设置为文本输入类型并应用输入法选项
     */
    public void setImeOptions(int imeOptions) {
        // The input type is forced to plain single-class text before the IME options are applied,
        // replacing any type set in the layout.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(imeOptions);
    }

}
