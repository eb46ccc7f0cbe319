/*
 * Abstract base for a search-history page. It settles the search type, display style and item
 * limit from saved state or arguments, then builds a SearchHistory store from them in onCreate.
 * Subclasses supply the layout and view setup, which run once per view lifecycle from
 * onCreateView, and implement doSearch to record a keyword. A click on a history item goes through
 * applyHistoryText. That method writes the keyword into the search box SearchUI hands over, then
 * notifies the callback found at attach time on the parent fragment or, failing that, the host
 * context.
 */
package hik.business.bbg.searchui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.AccountInfo;
import unnamed.SearchHistory;

/**
 * 搜索历史记录基类（继承此基类实现自己的 UI）
 */
public abstract class HistoryFragment extends Fragment {
    /**
     * Set in onAttach; onCreate needs it to build the history store, so it is read only after
     * attach.
     */
    protected Context context;

    protected HistoryCallback callback;

    protected View rootView;

    @NonNull
    protected String searchType = "default";

    /**
     * Source-only holder of the style constants that searchStyle takes; SimpleHistoryFragment
     * treats any value other than TAG as a list.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
        int LIST = 0;
        int TAG = 1;
    }

    /**
     * the style of history record
     */
    protected int searchStyle = Style.LIST;

    /**
     * max history number
     */
    protected int maxCount = 8;

    /**
     * manager of search history
     */
    protected SearchHistory searchHistory;

    /**
     * callback for history fragment
     */
    public interface HistoryCallback {
        /**
         * called when a history item is clicked
         */
        void onSearchHistoryClick(@NonNull View item, @NonNull String keyword);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        // A parent fragment that implements HistoryCallback takes priority; otherwise the host
        // context must implement it, or the cast throws ClassCastException.
        Fragment parent = getParentFragment();
        if (parent instanceof HistoryCallback) {
            callback = (HistoryCallback) parent;
        } else {
            callback = (HistoryCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so the fields below outlive the
        // activity.
        setRetainInstance(true);

        // Saved state wins over arguments, so values restored by the framework come from
        // onSaveInstanceState. The keys match those SimpleHistoryFragment.newInstance writes, and
        // a missing key keeps the field's default.
        Bundle arguments;
        if (savedInstanceState != null) {
            arguments = savedInstanceState;
        } else {
            arguments = getArguments();
        }
        if (arguments != null) {
            searchType = arguments.getString("args_search_type", searchType);
            searchStyle = arguments.getInt("args_search_style", searchStyle);
            maxCount = arguments.getInt("args_max_count", maxCount);
        }
        // Built only after the three values are settled, so the store gets this instance's search
        // type, the current account name and maxCount (8 unless overridden).
        searchHistory = new SearchHistory(context, searchType, AccountInfo.getAccountName(), maxCount);
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * init view
     */
    protected abstract void initView(@NonNull View root);

    /**
     * add {keyword} to the history and refresh the list
     */
    public abstract void doSearch(String keyword);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate and initialise once per view lifecycle; rootView is cleared in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view here makes the next onCreateView inflate and run initView again,
        // instead of handing back a view from the destroyed hierarchy of a retained instance.
        rootView = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreate reads, so a restored instance rebuilds its store with the same
        // type, style and limit.
        outState.putString("args_search_type", searchType);
        outState.putInt("args_search_style", searchStyle);
        outState.putInt("args_max_count", maxCount);
    }

    /**
     * 设置搜索 EditText（由 {@link SearchUI} 调用）
     */
    protected void setSearchEdit(EditText editText) {
        mSearchEdit = editText;
    }

    protected EditText mSearchEdit;

    /**
     * 使用历史关键字作为搜索关键字进行查询
     */
    protected void applyHistoryText(@NonNull View item, @NonNull String keyword) {
        // The box is written before the callback runs, so a host that reads the search box inside
        // onSearchHistoryClick sees the keyword. Either step is skipped when it has not been
        // wired.
        if (mSearchEdit != null) {
            mSearchEdit.setText(keyword);
        }
        if (callback != null) {
            callback.onSearchHistoryClick(item, keyword);
        }
    }

    /**
     * 搜索历史页面特征
     */
    public static final class HistoryFragmentSpec {
        /**
         * SearchUI uses this class's simple name as the fragment tag, so the factory runs only
         * when no fragment with that tag is already in the manager.
         */
        private Class<? extends HistoryFragment> fragmentClass;
        private HistoryFactory factory;

        public HistoryFragmentSpec(Class<? extends HistoryFragment> fragmentClass, HistoryFactory factory) {
            this.fragmentClass = fragmentClass;
            this.factory = factory;
        }

        public Class<? extends HistoryFragment> getFragmentClass() {
            return fragmentClass;
        }

        public HistoryFactory getFactory() {
            return factory;
        }
    }

    /**
     * 搜索历史页构造函数
     */
    public interface HistoryFactory {
        HistoryFragment newHistoryFragment();
    }
}
