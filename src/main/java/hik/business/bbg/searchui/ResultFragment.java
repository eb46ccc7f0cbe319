/*
 * Abstract base for a search-result page that pages through results by calling back to its host.
 * It restores its search type from saved state or arguments, inflates its layout once, and leaves
 * searching, showing and resetting results to subclasses. Page requests go out through
 * ResultCallback.onStartSearch with the page counter and the fixed page size, and result clicks go
 * out through onSearchResultClick. The callback is the parent fragment when it implements the
 * interface, otherwise the host context.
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

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

import java.util.List;

public abstract class ResultFragment extends Fragment {
    protected Context context;

    protected ResultCallback callback;

    protected View rootView;

    @NonNull
    protected String searchType = "default";

    /**
     * One-based page counter; subclasses advance it as they request pages, and previousPage never
     * takes it below 1.
     */
    protected int page = 1;

    /**
     * Fixed page size of 20, sent with every page request.
     */
    protected final int pageSize = 20;

    /**
     * Keyword of the current search, set by the subclass's search; SimpleResultFragment reuses it
     * for later pages and for highlighting.
     */
    protected String keyword;

    protected EditText editText;

    /**
     * 搜索结果页回调
     */
    public interface ResultCallback {
        /**
         * 搜索结果项被点击
         */
        void onSearchResultClick(@NonNull SearchResult result, int position);

        /**
         * 开始执行搜索
         */
        void onStartSearch(@NonNull String keyword, int page, int pageSize);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        Fragment parent = getParentFragment();
        // Parent fragment first; if neither it nor the context implements ResultCallback, the cast
        // throws ClassCastException.
        if (parent instanceof ResultCallback) {
            callback = (ResultCallback) parent;
        } else {
            callback = (ResultCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // Unlike the history page, only the search type is restored here; page and keyword are not
        // saved.
        Bundle arguments;
        if (savedInstanceState != null) {
            arguments = savedInstanceState;
        } else {
            arguments = getArguments();
        }
        if (arguments != null) {
            searchType = arguments.getString("args_search_type", searchType);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("args_search_type", searchType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
            initView(rootView);
        }
        return rootView;
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void initView(@NonNull View view);

    /**
     * Forwards the click only when a callback was found at attach time.
     */
    protected void onResultClick(@NonNull SearchResult result, int position) {
        if (callback != null) {
            callback.onSearchResultClick(result, position);
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * 执行搜索
     */
    public abstract void search(@NonNull String keyword);

    public abstract void showResults(@Nullable List<SearchResult> results, boolean isSearchResult, int totalResults, boolean endPage);

    public abstract void resetResults();

    /**
     * 回入上一页
     */
    public void previousPage() {
        // Floors the counter at 1: page 3 becomes 2, and page 1 stays 1.
        if (page > 1) {
            page--;
        }
    }

    /**
     * Lets a host take over result rows. SimpleResultFragment's adapter asks it for each
     * position's view type, each type's layout and the binding, instead of using its single
     * default row.
     */
    public interface CustomAdapter {
        int getItemViewType(int position);

        @LayoutRes int getLayoutRes(int viewType);

        void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull SearchResult item);
    }

    /**
     * 搜索结果页面特征
     */
    public static final class ResultFragmentSpec {
        /**
         * Its simple name is the tag SearchUI looks up, so the factory is used only when no result
         * fragment with that tag exists yet.
         */
        private Class<? extends ResultFragment> fragmentClass;
        private ResultFactory factory;

        public ResultFragmentSpec(Class<? extends ResultFragment> fragmentClass, ResultFactory factory) {
            this.fragmentClass = fragmentClass;
            this.factory = factory;
        }

        public Class<? extends ResultFragment> getFragmentClass() {
            return fragmentClass;
        }

        public ResultFactory getFactory() {
            return factory;
        }
    }

    /**
     * 搜索结果页构造函数
     */
    public interface ResultFactory {
        ResultFragment newResultFragment();
    }
}
