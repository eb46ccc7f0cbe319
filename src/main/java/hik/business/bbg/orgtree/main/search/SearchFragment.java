/*
 * Hosts a search box that switches between a history page and a paged result list, with both pages
 * built as child fragments by the SearchUI helper. The parent fragment must implement Callback,
 * which supplies the node subscriber, child config, root node, data loader and selection checks. A
 * search runs in three steps: the root node is read on the main thread, the loader's searchNode
 * call runs on an io thread, and the nodes come back to the main thread as NodeSearchResult rows
 * whose checked flags are copied from the subscriber. Tapping a row either toggles it (searchable
 * mode) or makes it the only checked row, then reports it to the parent. show and hide do nothing
 * until addToContainer has stored the FragmentManager.
 */
package hik.business.bbg.orgtree.main.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.bbg.hipublic.widget.text.ClearEditText;
import hik.business.bbg.orgtree.R;
import hik.business.bbg.orgtree.main.NodeSubscriber;
import hik.business.bbg.orgtree.main.OrgtreeCallback;
import hik.business.bbg.orgtree.main.bean.ListConfig;
import hik.business.bbg.orgtree.main.bean.Node;
import hik.business.bbg.searchui.HistoryFragment;
import hik.business.bbg.searchui.ResultFragment;
import hik.business.bbg.searchui.SearchResult;
import hik.business.bbg.searchui.SearchUI;
import hik.business.bbg.searchui.SimpleHistoryFragment;
import hik.business.bbg.searchui.SimpleResultFragment;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingDialogHelper;
import unnamed.NodeListResult;
import unnamed.NodeSearchResult;

public class SearchFragment extends Fragment implements NodeSubscriber.NodeObserver,
        HistoryFragment.HistoryCallback, ResultFragment.ResultCallback {

    private Context context;
    private String searchType;
    private String searchHint;
    private Callback callback;
    private NodeSubscriber nodeSubscriber;
    private ListConfig.ChildConfig childConfig;

    private SearchUI searchUI;
    private ClearEditText searchEdit;
    private View rootView;
    private SearchAdapter adapter;
    private FragmentManager fragmentManager;

    /**
     * Null arguments are left out of the bundle, so onCreate falls back to the "orgtree" type and
     * no hint is set on the edit text.
     */
    public static SearchFragment newInstance(@Nullable String searchType,
                                             @Nullable String searchHint) {
        Bundle arguments = new Bundle();
        if (searchType != null) {
            arguments.putString("search_type", searchType);
        }
        if (searchHint != null) {
            arguments.putString("search_hint", searchHint);
        }

        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The parent fragment must implement Callback or this cast throws; with no parent
        // fragment, callback is null and onCreate fails on its first use.
        callback = (Callback) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the creation arguments, so values written in onSaveInstanceState
        // survive recreation.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            searchType = bundle.getString("search_type");
            searchHint = bundle.getString("search_hint");
        }
        searchType = searchType == null ? "orgtree" : searchType;
        // Relies on callback already being set, which holds because onAttach runs before onCreate.
        nodeSubscriber = callback.getNodeSubscriber();
        childConfig = callback.getChildConfig();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search_type", searchType);
        outState.putString("search_hint", searchHint);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused, so later onCreateView calls do not
        // register the observer or listeners a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bbg_orgtree_fragment_search, container, false);

            searchEdit = rootView.findViewById(R.id.et_search);
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);

            if (!TextUtils.isEmpty(searchHint)) {
                searchEdit.setHint(searchHint);
            }

            adapter = new SearchAdapter(requireContext(), childConfig);
            // The observer is registered only in searchable mode, while onDestroy removes it in
            // every case.
            if (childConfig.isSearchable()) {
                nodeSubscriber.addObserver(this);
            }

            // SearchUI builds the two pages through these factories, so each page gets this
            // fragment's adapter and config.
            ResultFragment.ResultFactory resultFactory = this::createResultFragment;
            HistoryFragment.HistoryFactory historyFactory = this::createHistoryFragment;
            searchUI = SearchUI.create(requireActivity(), getChildFragmentManager(), R.id.list_container,
                    new HistoryFragment.HistoryFragmentSpec(SimpleHistoryFragment.class, historyFactory),
                    new ResultFragment.ResultFragmentSpec(SimpleResultFragment.class, resultFactory));
            searchUI.setEditText(searchEdit);

            searchEdit.setFocusChangeListener(this::onFocusChange);
            // Posted with a 50 ms delay, so the history page is shown after this method has
            // returned rather than during view creation.
            searchEdit.postDelayed(this::showSearchUI, 50L);
            searchEdit.setOnKeyListener(this::onKey);
        }
        return rootView;
    }

    private void onCancelClick(View view) {
        hide();
    }

    private ResultFragment createResultFragment() {
        SimpleResultFragment fragment
                = new SimpleResultFragment();
        int errorIcon = childConfig.getErrorIcon();
        // A zero icon means the config set none, so the default no-result image is used instead.
        errorIcon = errorIcon == 0 ? R.mipmap.bbg_public_img_no_result : errorIcon;
        fragment.setEmptyImage(errorIcon);
        fragment.setAdapter(adapter);
        return fragment;
    }

    private HistoryFragment createHistoryFragment() {
        // showHistory is 1 when the config does not allow an empty selection and 0 when it does;
        // the type and the 10 go to the history page unchanged.
        int showHistory = !childConfig.isAllowEmpty() ? 1 : 0;
        return SimpleHistoryFragment.newInstance(searchType, showHistory,
                10);
    }

    private void onFocusChange(View v, boolean hasFocus) {
        searchUI.onSearchFocusChanged(searchEdit, hasFocus);
    }

    private void showSearchUI() {
        searchUI.showHistoryPage();
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the first press of the back key while visible is consumed, by hiding the fragment;
        // any other key returns false so normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && isVisible()) {
            hide();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KeyboardUtil.showKeyboard(searchEdit);
    }

    @Override
    public void onDestroy() {
        // Cancels a search still in flight so its callbacks cannot reach a destroyed fragment.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        nodeSubscriber.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onSearchHistoryClick(@NonNull View view, @NonNull String keyword) {
        searchUI.search(keyword);
    }

    @Override
    public void onStartSearch(@NonNull String keyword, int page, int pageSize) {
        // Page 1 is a new search: close the keyboard, keep focus with the cursor at the end, and
        // pass the keyword to the adapter; later pages skip this.
        if (page == 1) {
            KeyboardUtil.hideKeyboard(searchEdit);
            searchEdit.requestFocus();

            Editable editable = searchEdit.getText();
            if (editable != null) {
                searchEdit.setSelection(editable.length());
            }

            adapter.setKeyword(keyword);
        }

        // Only the latest request may deliver results; for example, asking for page 2 while page 1
        // is still loading drops page 1.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // create runs on the main thread because emitRootNode may show a dialog; map moves to io
        // for the loader call, and both outcomes return to the main thread.
        this.disposable = Single.<Node>create(emitter -> emitRootNode(page, emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(node -> searchNode(keyword, page, pageSize, node))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onSearchSuccess,
                        this::onSearchError
                );
    }

    private void emitRootNode(int page, SingleEmitter<Node> emitter)
            throws Exception {
        Node rootNode = callback.getRootNode();
        // A missing root node becomes an error, so onSearchError resets the result page.
        if (rootNode == null) {
            emitter.onError(new Exception(getString(R.string.bbg_orgtree_root_node_null)));
        } else {
            // The loading dialog appears only for page 1; both onSearchSuccess and onSearchError
            // dismiss it.
            if (page == 1) {
                LoadingDialogHelper.getInstance().show(context, getString(R.string.bbg_orgtree_searching));
            }
            emitter.onSuccess(rootNode);
        }
    }

    private NodeListResult searchNode(String keyword, int page, int pageSize,
                                      Node node) throws Exception {
        NodeListResult response = callback.getDataLoader().searchNode(node, keyword, page, pageSize);
        // A null response is turned into an exception so it reaches onSearchError.
        if (response == null) {
            throw new IllegalArgumentException(getString(R.string.bbg_orgtree_response_null));
        }
        return response;
    }

    private void onSearchSuccess(NodeListResult response)
            throws Exception {
        LoadingDialogHelper.getInstance().dismiss();

        List<SearchResult> list = new ArrayList<>();
        // A null node list gives an empty result, still shown with the response's hasMore and
        // total.
        if (response.getNodes() != null) {
            for (Node n : response.getNodes()) {
                boolean checked = false;
                // In searchable mode each checked flag is overwritten from the subscriber;
                // otherwise the loader's flags stay as they are.
                if (childConfig.isSearchable()) {
                    checked = nodeSubscriber.isSelected(n);
                    n.setChecked(checked);
                }

                list.add(new NodeSearchResult(n));
            }
        }
        searchUI.showResults(list, response.isHasMore(),
                response.getTotal(), true);
    }

    private void onSearchError(Throwable t)
            throws Exception {
        LoadingDialogHelper.getInstance().dismiss();
        // A null list with the success flag false tells SearchUI the search failed.
        searchUI.showResults(null, false, 0, false);
    }

    /**
     * Subscription of the current search; replaced on each onStartSearch and disposed in
     * onDestroy.
     */
    @Nullable
    private Disposable disposable;

    @Override
    public void onSearchResultClick(@NonNull SearchResult result, int position) {
        // Every row is built as a NodeSearchResult in onSearchSuccess, so this cast holds.
        NodeSearchResult nodeResult = (NodeSearchResult) result;
        Node node = nodeResult.getNode();

        boolean selected;
        if (childConfig.isSearchable()) {
            // If canSelect is false, the checked state is left alone but the parent is still told,
            // with selected false.
            selected = Node.canSelect(node, childConfig);
            if (selected) {
                boolean checked = !node.isChecked();
                // Unchecking is always allowed; checking needs room for one more, and when
                // checkIfCanSelectMore(1) refuses, the click is dropped without telling the
                // parent.
                if (!checked || callback.checkIfCanSelectMore(1)) {
                    node.setChecked(checked);
                    adapter.notifyItemChanged(position);
                } else {
                    return;
                }
            }
        } else {
            // When checkSelectable refuses, it may report through the error callback and the click
            // is dropped.
            if (Node.checkSelectable(context, node, childConfig,
                    callback.getErrorCallback())) {

                // single selection: uncheck the previously checked item first
                int i = adapter.getSelectedPosition();
                // A negative position means no row is currently selected.
                if (i >= 0) {
                    NodeSearchResult data = adapter.getItem(i);
                    if (data.getNode().isChecked()) {
                        data.getNode().setChecked(false);
                        adapter.notifyItemChanged(i);
                    }
                }

                selected = true;
                node.setChecked(true);
                adapter.notifyItemChanged(position);
            } else {
                return;
            }
        }

        // selected tells whether the node could be selected, not whether it is now checked; the
        // parent reads the new state from node.isChecked().
        callback.onSearchResultClick(node, selected);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // searchEdit is null until the first onCreateView.
        if (searchEdit != null) {
            if (!hidden) {
                searchEdit.requestFocus();
                KeyboardUtil.showKeyboard(searchEdit);
            } else {
                searchEdit.clearFocus();
                KeyboardUtil.hideKeyboard(searchEdit);
                // Hiding clears the text and both pages, so the next show starts from an empty
                // search.
                searchEdit.setText(null);

                searchUI.hideAll();
            }
        }
    }

    @Override
    public void onClearAll() {
        // Ignored while hidden or outside searchable mode, where rows are not bound to the
        // subscriber.
        if (!isVisible() || !childConfig.isSearchable()) {
            return;
        }
        List<NodeSearchResult> data = adapter.getData();
        if (!data.isEmpty()) {
            for (NodeSearchResult d : data) {
                Node node = d.getNode();
                node.setChecked(false);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdate(@NonNull Node node) {
        if (!isVisible() || !childConfig.isSearchable()) {
            return;
        }

        List<NodeSearchResult> data = adapter.getData();
        for (NodeSearchResult d : data) {
            Node n = d.getNode();
            // Rows are matched by code and only the first match is updated; TextUtils.equals
            // treats two null codes as equal.
            if (TextUtils.equals(n.getCode(), node.getCode())) {
                n.setChecked(node.isChecked());
                adapter.notifyItemChanged(data.indexOf(d));
                break;
            }
        }
    }

    /**
     * Must be called before show or hide, which do nothing while fragmentManager is null; the
     * fragment is tagged with its simple class name.
     */
    public void addToContainer(@NonNull FragmentManager fm,
                               @IdRes int containerViewId) {
        fragmentManager = fm;
        fragmentManager.beginTransaction()
                .add(containerViewId, this, getClass().getSimpleName())
                .commit();
    }

    public void show() {
        if (fragmentManager != null) {
            // Fades in when shown and uses no exit animation.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, 0)
                    .show(this)
                    .commit();
        }
    }

    public void hide() {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .hide(this)
                    .commit();
        }
    }

    /**
     * Implemented by the parent fragment; the inherited OrgtreeCallback methods supply what the
     * search needs, and onSearchResultClick receives each accepted click.
     */
    public interface Callback extends OrgtreeCallback {

        void onSearchResultClick(@NonNull Node node, boolean selected);
    }
}
