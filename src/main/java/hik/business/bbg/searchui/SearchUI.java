/*
 * Coordinates a search box with a history page and a result page that share one container.
 * Construction finds or creates both fragments hidden, and setEditText wires the box. The keyboard
 * search action clears old results, runs the search and records the keyword in history. Focus on
 * an empty box, or text that trims to empty, brings back the history page. Every page change goes
 * through switchFragment, which hides and shows the two fragments in one synchronous transaction
 * and clears results whenever the result page is hidden.
 */
package hik.business.bbg.searchui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.bbg.hipublic.widget.text.ClearEditText;
import hik.business.bbg.searchui.HistoryFragment.HistoryFragmentSpec;
import hik.business.bbg.searchui.ResultFragment.ResultFragmentSpec;

import java.util.List;

import unnamed.SimpleTextWatcher;

/**
 * 搜索管理类
 */
public class SearchUI {

    /**
     * Uses the default history and result pages for the given search type; the factory lambdas run
     * only when the manager has no fragment tagged with the class's simple name.
     */
    public static SearchUI show(FragmentActivity activity, @IdRes int containerId, String searchType) {
        final HistoryFragmentSpec historySpec = new HistoryFragmentSpec(SimpleHistoryFragment.class, () -> {
            return SimpleHistoryFragment.newInstance(searchType);
        });
        final ResultFragmentSpec resultSpec = new ResultFragmentSpec(SimpleResultFragment.class, () -> {
            return SimpleResultFragment.newInstance(searchType);
        });
        return create(activity, activity.getSupportFragmentManager(), containerId, historySpec, resultSpec);
    }


    /**
     * Same as the overload above, but with the caller's result page; the history page is still the
     * default one.
     */
    public static SearchUI show(FragmentActivity activity, @IdRes int containerId, String searchType, ResultFragmentSpec resultSpec) {
        final HistoryFragmentSpec historySpec = new HistoryFragmentSpec(SimpleHistoryFragment.class, () -> {
            return SimpleHistoryFragment.newInstance(searchType);
        });
        return create(activity, activity.getSupportFragmentManager(), containerId, historySpec, resultSpec);
    }


    /**
     * 创建搜索框管理类（具有历史页面和搜索结果页面）
     */
    public static SearchUI create(Context context, FragmentManager manager, @IdRes int containerId,
                          HistoryFragmentSpec historySpec, ResultFragmentSpec resultSpec) {
        return new SearchUI(context, manager, containerId, historySpec, resultSpec);
    }

    /**
     * 搜索按钮点击回调
     */
    public interface SearchListener {
        /**
         * the search button of keyboard clicked
         *
         * @param keyword the keyword clicked
         */
        void onSearchClicked(String keyword);
    }


    /**
     * 搜索框退出回调
     */
    public interface OnHistoryExitListener {
        /**
         * called when the history page is left by a back press
         */
        void onHistoryExit();
    }

    // manager set
    private Activity activity;
    /**
     * The manager both fragments live in; every show and hide goes through it.
     */
    private final FragmentManager fragmentManager;
    private ResultFragment resultFragment;
    private HistoryFragment historyFragment;

    // connection to user
    private EditText editText;
    /**
     * Kept so onBackPressed can detach and reattach this same watcher instance.
     */
    private SimpleTextWatcher textWatcher;
    private OnHistoryExitListener historyExitListener;


    private SearchUI(Context context, FragmentManager manager, @IdRes int containerId,
                     HistoryFragmentSpec historySpec, ResultFragmentSpec resultSpec) {
        // The context must be an Activity, or the cast throws. It is later used to find the
        // focused view whose keyboard gets hidden.
        this.activity = (Activity) context;
        fragmentManager = manager;

        // Looking up by tag first reuses fragments the manager already holds, such as retained
        // instances after a configuration change, instead of stacking duplicates in the container.
        historyFragment = (HistoryFragment) fragmentManager.findFragmentByTag(historySpec.getFragmentClass().getSimpleName());
        FragmentTransaction ft = manager.beginTransaction();
        if (historyFragment == null) {
            historyFragment = historySpec.getFactory().newHistoryFragment();
            // Added hidden, so neither page shows until a focus, text or search event switches to
            // it.
            ft.add(containerId, historyFragment, historySpec.getFragmentClass().getSimpleName())
                    .hide(historyFragment);
        }

        resultFragment = (ResultFragment) fragmentManager.findFragmentByTag(resultSpec.getFragmentClass().getSimpleName());
        if (resultFragment == null) {
            resultFragment = resultSpec.getFactory().newResultFragment();
            ft.add(containerId, resultFragment, resultSpec.getFragmentClass().getSimpleName())
                    .hide(resultFragment);
        }

        // commitNow applies both adds before the constructor returns, so isVisible checks and
        // later transactions see the fragments at once.
        ft.commitNow();
    }

    /**
     * bind the search box to both fragments
     */
    private void bindEditText() {
        // Does nothing until setEditText has stored a box. Single-line mode with the search IME
        // action sends the keyboard's action key to onEditorAction.
        if (editText != null) {
            editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            editText.setSingleLine();
            editText.setOnEditorActionListener(createEditorActionListener());
            textWatcher = createTextWatcher();
            editText.addTextChangedListener(textWatcher);

            // Both pages get the box; the history page writes clicked keywords into it.
            resultFragment.setEditText(editText);
            historyFragment.setSearchEdit(editText);
        }
    }


    /**
     * 设置搜索框
     */
    public void setEditText(ClearEditText editText) {
        this.editText = editText;
        // Focus changes go to handleFocus, which only ever switches to the history page.
        editText.setFocusChangeListener((view, hasFocus) -> {
            onFocusChanged(view, hasFocus);
        });
        bindEditText();
    }

    private void onFocusChanged(View text, boolean hasFocus) {
        handleFocus((EditText)text, hasFocus);
    }


    /** For a host that sets its own focus listener on the search box. */
    public void onSearchFocusChanged(EditText text, boolean hasFocus) {
        handleFocus(text, hasFocus);
    }

    private void handleFocus(EditText text, boolean hasFocus) {
        // Only gaining focus on an empty box switches pages; losing focus, or focus on a box with
        // text, leaves the current page. Length is not trimmed here, so a box holding only spaces
        // does not count as empty, unlike in onTextCleared.
        if (text.getText().length() == 0 && hasFocus) {
            switchFragment(historyFragment);
        }
    }


    private void onTextCleared(String keyword) {
        // Receives trimmed text, so clearing the box or leaving only whitespace returns to
        // history, which also clears the results through switchFragment.
        if (TextUtils.isEmpty(keyword)) {
            switchFragment(historyFragment);
        }
    }


    /**
     * 设置历史页退出回调
     */
    public void setOnHistoryExitListener(OnHistoryExitListener listener) {
        historyExitListener = listener;
    }

    /**
     * 搜索框后退事件处理
     *
     * @param showHistoryAfterExit 搜索框后退时是否要显示历史页
     * @return true表示事件已被消耗，false则没有
     */
    public boolean onBackPressed(boolean showHistoryAfterExit) {
        // Back from results returns to history, clearing the results, and consumes the event
        // whatever the flag says.
        if (resultFragment.isVisible()) {
            switchFragment(historyFragment);
            return true;
        }

        // With the flag false, a visible history page is hidden too. With the flag true, or when
        // nothing is shown, the event is left to the host.
        if (!showHistoryAfterExit) {
            if (historyFragment.isVisible()) {
                switchFragment(null);
                if (historyExitListener != null) {
                    // The watcher is detached while the listener runs and reattached afterwards.
                    // If the listener clears or edits the box, onTextCleared therefore cannot
                    // switch the just-hidden history page back on.
                    if (editText != null && textWatcher != null) {
                        editText.removeTextChangedListener(textWatcher);
                    }
                    historyExitListener.onHistoryExit();
                    if (editText != null && textWatcher != null) {
                        editText.addTextChangedListener(textWatcher);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 清空搜索结果
     */
    public void clearResults() {
        resultFragment.resetResults();
    }

    /**
     * 执行搜索
     *
     * @param keyword 搜索关键字
     */
    public void search(@NonNull String keyword) {
        // Switching to the result page first also hides the keyboard; the fragment then issues the
        // request for page 1.
        if (!resultFragment.isVisible()) {
            switchFragment(resultFragment);
        }

        resultFragment.search(keyword);
    }

    /**
     * 显示搜索结果
     *
     * @param results      当前页搜索结果
     * @param isSearchResult 是否搜索到结果（false，表示搜索未执行当前页无数据）
     * @param totalCount 搜索到的总条目数
     * @param isNextEmpty   下一页无数据
     */
    public void showResults(@Nullable List<SearchResult> results,
                            boolean isSearchResult, int totalCount, boolean isNextEmpty) {
        // Also switches to results, so results pushed by the host appear even if another page was
        // showing.
        if (!resultFragment.isVisible()) {
            switchFragment(resultFragment);
        }
        resultFragment.showResults(results, isSearchResult, totalCount, isNextEmpty);
    }

    /**
     * 指定的搜索项向历史中刷新
     */
    public void showHistoryKeyword(String keyword) {
        // Records the keyword and refreshes the history list without showing the history page.
        historyFragment.doSearch(keyword);
    }

    /**
     * 显示搜索历史记录
     */
    public void showHistoryPage() {
        switchFragment(historyFragment);
    }

    /**
     * 隐藏搜索的所有界面
     */
    public void hideAll() {
        switchFragment(null);
    }

    private TextView.OnEditorActionListener createEditorActionListener() {
        return (TextView v, int actionId, KeyEvent event) -> {
            return onEditorAction(v, actionId, event);
        };
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires on the search action the box asks for (bindEditText), the send action or an Enter
        // key-down event; the matching key-up is consumed without searching. Old results are
        // cleared before searching, then the keyword is
        // recorded in history. A keyword that trims to empty is not filtered here.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String keyword = v.getText().toString().trim();
            clearResults();
            search(keyword);
            showHistoryKeyword(keyword);
            return true;
        }
        return false;
    }

    private SimpleTextWatcher createTextWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onTextCleared(s.toString().trim());
            }
        };
    }

    /**
     * A null target hides both pages; the history or result target shows that page and hides the
     * other. Hiding the result page always clears its results. Each show or hide is added only
     * when visibility actually changes, and an empty transaction is not committed.
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment == null) {
            if (historyFragment.isVisible()) {
                ft.hide(historyFragment);
            }
            if (resultFragment.isVisible()) {
                ft.hide(resultFragment);
                clearResults();
            }
        } else if (fragment == historyFragment) {
            if (resultFragment.isVisible()) {
                ft.hide(resultFragment);
                clearResults();
            }
            if (!historyFragment.isVisible()) {
                ft.show(historyFragment);
            }
        } else if (fragment == resultFragment) {
            // Hides the keyboard of whichever view currently has focus; with no focused view there
            // is nothing to hide.
            if(activity.getCurrentFocus() != null){
                KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
            }
            if (historyFragment.isVisible()) {
                ft.hide(historyFragment);
            }
            if (!resultFragment.isVisible()) {
                ft.show(resultFragment);
            }
        }
        if (!ft.isEmpty()) {
            // The synchronous commit makes isVisible checks right after a switch, such as those in
            // onBackPressed, reflect the new state.
            ft.commitNow();
        }
    }

}
