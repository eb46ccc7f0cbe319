/*
 * A search bar made of an emoji-filtering input, a clear icon and a right-hand text button.
 * Typing, the keyboard's search action and the right button each report the trimmed input to one
 * SearchBarListener, and each call is skipped while no listener is set. The clear icon is shown
 * only while the field holds text, and clearing it goes through the same text-change path.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.bbg.pcphone.R;

/**
 * 包括：中间输入框，右侧按钮，当有输入时显示"清除"
 * 可设置输入框和"右侧按钮"文字颜色
 */

public class MySearchBar extends LinearLayout {

    private Context context;
    private ForbidEmojiEditText editText;//输入框
    private TextView rightTextView;//右侧取消等按钮
    private ImageView deleteIcon;//清除
    private RelativeLayout bodyLayout;//整体
    private View cutLine;//分割线

    public MySearchBar(Context context) {
        this(context, null);
    }

    public MySearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.bbg_pcphone_layout_common_search, this);
        editText = findViewById(R.id.et_send_message);
        rightTextView = findViewById(R.id.tv_send);
        bodyLayout = findViewById(R.id.rl_body);
        cutLine = findViewById(R.id.view_cut_line);
        deleteIcon = findViewById(R.id.iv_delete);

        rightTextView.setOnClickListener(this::onRightTextClick);

        deleteIcon.setOnClickListener(this::onDeleteClick);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon follows the untrimmed length, so text of only spaces shows it while the
                // listener receives an empty string.
                if (s.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }

                if (listener != null) {
                    listener.onTextChanged(s.toString().trim());
                }
            }
        });

        // 搜索按钮监听
        editText.setOnEditorActionListener(this::onEditorAction);
    }

    private void onRightTextClick(View v) {
        if (listener != null) {
            listener.onRightClick(editText.getText().toString().trim());
        }
    }

    private void onDeleteClick(View v) {
        // Setting empty text also runs afterTextChanged, which tells the listener the text is now
        // "".
        editText.setText("");
        deleteIcon.setVisibility(GONE);
    }

    /**
     * Only the search action is forwarded, but true is returned for every action, so the
     * keyboard's default handling never runs for this field.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (listener != null) {
                listener.onSearch(editText.getText().toString().trim());
            }
        }
        return true;
    }

    /**
     * 设置提示文字
     */
    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * 设置提示文字颜色
     */
    public void setHintColor(int color) {
        editText.setHintTextColor(color);
    }

    //设置editText文字
    public void setEditText(String hint) {
        // Replacing the text also runs afterTextChanged, so the listener is told about the new
        // text.
        editText.setText(hint);
        //设置edittext光标到结尾
        editText.setSelection(editText.getText().toString().length());
    }

    //设置editext输入文字的color
    public void setSearchBarTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * 设置右侧按钮文字
     */
    public void setRightText(String rightText) {
        rightTextView.setText(rightText);
    }

    /**
     * 设置右侧按钮文字颜色
     */
    public void setRightColor(int color) {
        rightTextView.setTextColor(color);
    }

    /**
     * 设置背景色
     */
    public void setBackground(int color) {
        bodyLayout.setBackgroundColor(color);
    }

    /**
     * 设置分割线是否显示
     */
    public void setCutLineVisible(int visible) {
        cutLine.setVisibility(visible);
    }

    private SearchBarListener listener;

    public interface SearchBarListener {
        void onSearch(String searchText);

        void onRightClick(String searchText);

        void onTextChanged(String searchText);
    }

    public void setSearchBarListener(SearchBarListener listener) {
        this.listener = listener;
    }

}
