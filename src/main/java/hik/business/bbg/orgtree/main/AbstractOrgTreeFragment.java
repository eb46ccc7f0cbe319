/*
 * Drives an organization tree with one tab per level. Each ViewPager page is a NodeListFragment
 * for one depth, and its matching tab reads "please select" until a child is opened, then takes
 * that child's name. The root node is loaded once, off the main thread, from the DataLoader. List
 * taps then arrive through onItemClick and lead to one of three things: opening the next level,
 * trimming deeper levels, or finishing with the single or multi SelectCallback. A shared
 * NodeSubscriber holds the checked nodes for list and search pages. Optional header, search, path
 * and selected-count views are inflated from stubs according to the ListConfig.
 */
package hik.business.bbg.orgtree.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.RestrictTo.Scope;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;

import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.orgtree.R;
import hik.business.bbg.orgtree.main.SelectCallback.MultiCallback;
import hik.business.bbg.orgtree.main.SelectCallback.SingleCallback;
import hik.business.bbg.orgtree.main.bean.ListConfig;
import hik.business.bbg.orgtree.main.bean.Node;
import hik.business.bbg.orgtree.main.list.NodeListFragment;
import hik.business.bbg.orgtree.main.search.SearchFragment;
import hik.business.bbg.orgtree.main.views.SelectedNodePanel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;

import unnamed.NodeListPagerAdapter;
import unnamed.ToastBuilder;
import unnamed.TextHighlightHelper;

/**
 * 组织树Fragment
 *
 */
public abstract class AbstractOrgTreeFragment extends Fragment implements ErrorCallback,
    NodeListFragment.Callback, SearchFragment.Callback {

  /**
   * Created with the fragment and exposed through getNodeSubscriber, so list pages, the search
   * page and the host activity all read and change the same selection.
   */
  private final NodeSubscriber nodeSubscriber = new NodeSubscriber();
  private View rootView;

  private TabLayout tabLayout;
  private ViewPager viewPager;
  protected Activity activity;
  private NodeListPagerAdapter pagerAdapter;
  private EmptyView emptyView;
  private ListConfig listConfig;
  private SearchFragment searchFragment;
  private TextView nodePathText;
  private TextView selectCountText;
  private HorizontalScrollView pathScrollView;
  private SelectedNodePanel selectedNodePanel;

  private DataLoader dataLoader;
  private SelectCallback selectCallback;
  private Disposable loadDisposable;
  /**
   * Cached by loadRootNode, so a repeat load reuses the first root instead of asking the loader
   * again.
   */
  private Node rootNode;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    activity = (Activity) context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    listConfig = resolveListConfig();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The view is built once and kept. A later onCreateView on the same instance returns the
    // existing view with its inflated stubs and tabs.
    if (rootView == null) {
      listConfig = resolveListConfig();
      rootView = inflater.inflate(R.layout.bbg_orgtree_fragment_orgtree, container, false);
      // Each optional section below lives in a ViewStub and is inflated only when its ListConfig
      // flag is set. Otherwise the fields it fills, such as pathScrollView, nodePathText and
      // selectCountText, stay null.
      if (listConfig.getMultiSelect()) {
        ViewStub titleViewStub = rootView.findViewById(R.id.title_view_stub);
        View titleView = titleViewStub.inflate();
        TextView titleText = titleView.findViewById(R.id.tv_orgtree_title);
        titleText.setText(listConfig.getTitle());
        View closeView = titleView.findViewById(R.id.iv_orgtree_title_right);
        closeView.setOnClickListener(listConfig.getTitleCloseListener());
      }
      if (listConfig.getShowIcon()) {
        ViewStub innerSearchViewStub = rootView.findViewById(R.id.search_view_stub);
        View searchView = innerSearchViewStub.inflate();
        // A non-empty footer becomes the search bar's hint; an empty footer keeps the layout's own
        // hint.
        if (!TextUtils.isEmpty(listConfig.getFooter())) {
          TextView hintText = searchView.findViewById(R.id.tv_search_hint);
          hintText.setText(listConfig.getFooter());
        }
        searchView.findViewById(R.id.ll_search).setOnClickListener(this::onSearchClick);
      }
      if (listConfig.getShowCheckBox()) {
        ViewStub pathViewStub = rootView.findViewById(R.id.path_view_stub);
        View pathView = pathViewStub.inflate();
        pathScrollView = pathView.findViewById(R.id.hsv_path);
        nodePathText = pathView.findViewById(R.id.tv_node_path);
      }
      View maskView = rootView.findViewById(R.id.shadow_container);
      int style = getOrgTreeStyle();
      // Adding .5f before the int cast rounds the pixel size to the nearest whole number, e.g.
      // 40.6 becomes 41.
      int maskHeight = (int) (getResources().getDimension(R.dimen.bbg_orgtree_height_shadow) + .5f);
      // A positive getMaxSelect value replaces the default mask height in pixels, e.g. 120 gives
      // 120px of padding.
      if (listConfig != null && listConfig.getMaxSelect() > 0) {
        maskHeight = listConfig.getMaxSelect();
      }
      // Style 1 pads the top, so a translucent strip shows above the tree; style 2 pads the
      // bottom. Tapping either strip hides this fragment. Any other style leaves the mask
      // container unstyled and without a click handler.
      switch (style) {
        // 遮罩在上方
        case 1:
          maskView.setBackgroundColor(Color.parseColor("#99000000"));
          maskView.setPadding(0, maskHeight, 0, 0);
          maskView.setOnClickListener(this::onTopMaskClick);
          break;
        // 遮罩在下方
        case 2:
          maskView.setBackgroundColor(Color.parseColor("#99000000"));
          maskView.setPadding(0, 0, 0, maskHeight);
          maskView.setOnClickListener(this::onBottomMaskClick);
          break;
        default:
          break;
      }
      emptyView = rootView.findViewById(R.id.empty_view);
      tabLayout = rootView.findViewById(R.id.tab_layout);
      tabLayout.setUnboundedRipple(true);
      tabLayout.setTabIndicatorFullWidth(false);
      viewPager = rootView.findViewById(R.id.view_pager);
      // Tabs and pages are linked both ways: swiping a page moves the tab indicator, and tapping a
      // tab moves the pager.
      viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
      tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener<Tab>() {
        @Override
        public void onTabSelected(Tab tab) {
          viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {

        }

        @Override
        public void onTabReselected(Tab tab) {

        }
      });
      // When the child config is searchable, a selected-count bar is shown with its clear button
      // hidden. Tapping the bar opens the selected-node panel, and the subscriber's limit is taken
      // from getSelectedPosition.
      if (listConfig.getChild().isSearchable()) {
        ViewStub selectedPanelViewStub = rootView.findViewById(R.id.selected_items_stub);
        View selectedPanelView = selectedPanelViewStub.inflate();
        selectedPanelView.findViewById(R.id.tv_clear).setVisibility(View.GONE);
        selectedPanelView.findViewById(R.id.iv_arrow).setRotation(180);

        selectCountText = selectedPanelView.findViewById(R.id.tv_select_count);
        updateSelectCount();
        selectedPanelView.setOnClickListener(this::onSelectedPanelClick);
        nodeSubscriber.setMaxCount(listConfig.getSelectedPosition());
      }
    }

    // Resolved once per instance, trying the deprecated hook first. If both hooks return null,
    // selectCallback stays null and notifySelectFinish then does nothing.
    if (selectCallback == null) {
      selectCallback = createNodeSelectCallback();
      if (selectCallback == null) {
        selectCallback = createSelectCallback();
      }
    }
    // The adapter outlives the view. The first pass creates it and starts loading the root; later
    // passes reattach it to the pager and refresh it instead of reloading.
    if (pagerAdapter == null) {
      pagerAdapter = new NodeListPagerAdapter(getChildFragmentManager());
      viewPager.setAdapter(pagerAdapter);
      loadNodes();
    } else {
      viewPager.setAdapter(pagerAdapter);
      pagerAdapter.notifyDataSetChanged();
    }
    return rootView;
  }

  private void onSearchClick(View view) {
    // The search page is added to the content root once and only shown again after that, so its
    // state is kept between searches.
    if (searchFragment == null) {
      searchFragment = SearchFragment
          .newInstance(listConfig.getSubtitle(), listConfig.getFooter());
      searchFragment.addToContainer(getChildFragmentManager(), R.id.content_root);
    } else {
      searchFragment.show();
    }
  }

  private void onTopMaskClick(View view) {
    dismiss();
  }

  private void onBottomMaskClick(View view) {
    dismiss();
  }

  private void onSelectedPanelClick(View view) {
    showSelectedPanel();
  }

    @Override
    public void onDestroy() {
        // Stops a root load still in progress so its callbacks cannot reach views after
        // destruction. It also drops local observers, including the host activity registered by
        // AbstractOrgTreeActivity.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        nodeSubscriber.clearLocalObservers();
        if (selectedNodePanel != null) {
            selectedNodePanel.dismissClearDialog();
        }
        super.onDestroy();
    }

    @RestrictTo(Scope.LIBRARY)
    @NonNull
    @Override
    public DataLoader getDataLoader() {
        // Created on first use and cached. A null from createDataLoader throws here, rather than
        // failing later where the loader is used.
        if (dataLoader == null) {
            dataLoader = createDataLoader();
            if (dataLoader == null) {
                throw new RuntimeException("createDataLoader is not allowed to return null value.");
            }
        }
        return dataLoader;
    }

    @RestrictTo(Scope.LIBRARY)
    @NonNull
    @Override
    public NodeSubscriber getNodeSubscriber() {
        return nodeSubscriber;
    }

    @NonNull
    protected ListConfig resolveListConfig() {
        // Never returns null: it tries the subclass's getListConfig first, then
        // ListConfig.create(), and caches the result. It does not depend on the lifecycle, so
        // callers may use it before onCreate.
        if (listConfig == null) {
            listConfig = getListConfig();
            if (listConfig == null) {
                listConfig = ListConfig.create();
            }
        }
        return listConfig;
    }

    @NonNull
    @Override
    public ListConfig.ChildConfig getChildConfig() {
        return resolveListConfig().getChild();
    }

    @RestrictTo(Scope.LIBRARY)
    @Override
    public void onItemClick(@NonNull Node node, int dataDepth, boolean showNoChildError) {
        // The child config's isSearchable flag sets the mode. When it is set, taps never finish a
        // selection; they only refresh the count or report an empty node.
        boolean singleCheck = getChildConfig().isSearchable();
        // With showNoChildError set, the tapped node is treated as final. In singleCheck mode only
        // the count is refreshed; otherwise levels deeper than dataDepth are removed and the node
        // is returned with its path.
        if (showNoChildError) {
            if (singleCheck) {
                updateSelectCount();
            } else {
                truncateTabs(dataDepth);
                notifySelectFinish(node, getNodePath(node));
            }
        } else {
            handleNodeClick(node, dataDepth, singleCheck);
        }
    }

    @RestrictTo(Scope.LIBRARY)
    @Override
    public void onItemCheck(@NonNull Node node, int dataDepth) {
        toggleNodeSelection(node);
    }

    private void toggleNodeSelection(@NonNull Node node) {
        // includeObservers is false, so only local observers hear of the change. A false result
        // means the node has no code and nothing was selected.
        boolean success = nodeSubscriber.selectNode(node, false);
        if (success) {
            updateSelectCount();
        } else {
            onErrorMessage(CODE_NODE_INVALID, getString(R.string.bbg_orgtree_id_null));
        }
    }

    @RestrictTo(Scope.LIBRARY)
    @Override
    public void onSearchResultClick(@NonNull Node node, boolean showNoChildError) {
        // In child-leaf-only mode, a search hit is toggled only when showNoChildError is set;
        // other hits are ignored. Otherwise any hit finishes the selection at once, with a null
        // path.
        if (listConfig.isChildLeafOnly()) {
            if (showNoChildError) {
                toggleNodeSelection(node);
            }
        } else {
            notifySelectFinish(node, null);
        }
    }

    @RestrictTo(Scope.LIBRARY)
    @Override
    public boolean checkIfCanSelectMore(int nodeCount) {
        // Example: with a limit of 5 and 4 nodes selected, asking for 2 gives 6 > 5, so the limit
        // message naming 5 is shown and false is returned. A negative limit never blocks.
        boolean result = nodeSubscriber.canAddNodes(nodeCount);
        if (!result) {
            onErrorMessage(CODE_NODE_COUNT_LIMIT,
                getString(R.string.bbg_orgtree_node_count_limit, nodeSubscriber.getMaxCount()));
        }
        return result;
    }

  public void confirmSelection() {
    // Only a MultiCallback receives the result, and it gets the subscriber's own list object
    // rather than a copy. A SingleCallback gets nothing here.
    if (selectCallback instanceof MultiCallback) {
      ((MultiCallback) selectCallback).onMultiSelectFinish(nodeSubscriber.getSelectedNodes());
    }
  }

  private void handleNodeClick(Node node, int dataDepth, boolean singleCheck) {
    // Handles a tap on a page before the last one. For a non-leaf, the next page's node is
    // compared by code. If the next page already shows this node, the pager just switches to it;
    // otherwise deeper pages are trimmed and the node opens as the new next level. Example: pages
    // at depths 0 to 2 with A at depth 1; tapping B at depth 0 trims to depth 0 and opens B as
    // depth 1.
    if (dataDepth < pagerAdapter.getCount() - 1) {
      if (node.isLeaf()) {
        if (singleCheck) {
          onErrorMessage(CODE_NODE_EMPTY, getString(R.string.bbg_orgtree_no_child));
        } else {
          truncateTabs(dataDepth);
          notifySelectFinish(node, getNodePath(node));
        }
      } else {
        NodeListFragment fragment = (NodeListFragment) pagerAdapter.getItem(dataDepth + 1);
        Node nextPageNode = fragment.getNode();
        if (!TextUtils.equals(node.getCode(), nextPageNode.getCode())) {
          truncateTabs(dataDepth);
          openChildNode(node);
        } else {
          tabLayout.selectTab(tabLayout.getTabAt(dataDepth + 1), true);
        }
      }
    } else if (dataDepth == pagerAdapter.getCount() - 1) {
      // Handles a tap on the last page. No trimming is needed, and a non-leaf just adds a level. A
      // dataDepth past the last page matches neither branch and is ignored.
      if (node.isLeaf()) {
        if (singleCheck) {
          onErrorMessage(CODE_NODE_EMPTY, getString(R.string.bbg_orgtree_no_child));
        } else {
          notifySelectFinish(node, getNodePath(node));
        }
      } else {
        openChildNode(node);
      }
    }
  }

  /**
   * 获取根节点
   */
  @Nullable
  @RestrictTo(Scope.LIBRARY)
  @Override
  public Node getRootNode() {
    return rootNode;
  }

  @Override
  public void onErrorMessage(int errorCode, @NonNull String message) {
    // By default, errors are shown as a toast on the host activity; DefaultOrgTreeFragment
    // overrides this.
    ToastBuilder.make(activity).setMessage(message).show();
  }

  /**
   * 关闭本Fragment
   */
  protected void dismiss() {
    hideFragment();
  }

  /**
   * 显示已选节点面板
   */
  private void showSelectedPanel() {
    // The panel is created once. Its observer applies changes with includeObservers true, so
    // global observers hear of them too, and then refreshes the count bar.
    if (selectedNodePanel == null) {
      selectedNodePanel = new SelectedNodePanel();
      selectedNodePanel.setObserver(new NodeSubscriber.NodeObserver() {
        @Override
        public void onClearAll() {
          nodeSubscriber.clearSelection(true);
          updateSelectCount();
        }

        @Override
        public void onUpdate(@NonNull Node node) {
          nodeSubscriber.selectNode(node, true);
          updateSelectCount();
        }
      });
    }
    // The selection is passed in again each time the panel opens, so the panel shows the current
    // state.
    selectedNodePanel.setSelectedNodes(nodeSubscriber.getSelectedNodes());

    // Prevents showing the dialog a second time while it is already up.
    if (!selectedNodePanel.isVisible()) {
      selectedNodePanel.show(getHostFragmentManager(), "mSelectedNodePanel");
    }
  }

  /**
   * 结束选择
   *
   * @param selectedNode 选择的节点
   * @param selectedNodePath 节点路径
   */
  private void notifySelectFinish(@NonNull Node selectedNode, @Nullable String selectedNodePath) {
    // A MultiCallback receives a one-item list and no path; a SingleCallback gets the node and its
    // path.
    if (selectCallback instanceof MultiCallback) {
      ((MultiCallback) selectCallback)
          .onMultiSelectFinish(Collections.singletonList(selectedNode));
    } else if (selectCallback instanceof SingleCallback) {
      ((SingleCallback) selectCallback).onNodeSelectFinish(selectedNode, selectedNodePath);
    }
  }

  /**
   * 获取节点路径
   *
   * @param node 节点
   */
  @NonNull
  private String getNodePath(@NonNull Node node) {
    // Builds the path as the adapter's current path prefix followed by the node's own name.
    return pagerAdapter.buildPathText() + node.getName();
  }

  /**
   * 开始加载数据
   */
  private void loadNodes() {
    emptyView.showLoading();
    // Single.just evaluates getDataLoader here on the calling thread, so a null loader throws
    // right away. Only loadRootNode runs on the io scheduler, and the result or error is delivered
    // on the main thread.
    loadDisposable = Single.just(getDataLoader())
        .subscribeOn(Schedulers.io())
        .map(this::loadRootNode)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onRootNodeLoaded, this::onLoadFailed);
  }

  /**
   * 加载根节点
   *
   * @param dataLoader DataLoader
   */
  private Node loadRootNode(DataLoader dataLoader)
      throws Exception {
    // A null root is turned into an exception, so the pipeline routes it to onLoadFailed, which
    // shows its message in the empty view.
    if (rootNode == null) {
      rootNode = dataLoader.getRootNode();
      if (rootNode == null) {
        throw new Exception(getString(R.string.bbg_orgtree_root_node_null));
      }
    }
    return rootNode;
  }

  /**
   * 根节点加载成功
   *
   * @param node 根节点
   */
  private void onRootNodeLoaded(Node node) throws Exception {
    // Sets up level 0: one "please select" tab and the root's list page.
    Tab tab = tabLayout.newTab();
    tab.setText(R.string.bbg_orgtree_please_select);
    tabLayout.addTab(tab);
    emptyView.showContent();
    NodeListFragment fragment = createNodeListFragment(0, node);
    pagerAdapter.addFragment(fragment);
  }

  /**
   * 数据加载失败
   *
   * @param throwable 异常
   */
  private void onLoadFailed(Throwable throwable) throws Exception {
    emptyView.showError(throwable.getMessage());
  }

  /**
   * 创建节点列表Fragment，并更新相关信息
   *
   * @param dataDepth 数据的深度，从0开始
   * @param node 从父节点列表或者根节点中获取到的子节点，或者由节点组成的假的根节点
   */
  private NodeListFragment createNodeListFragment(int dataDepth, @NonNull Node node) {
    // The path bar exists only when showCheckBox inflated it. When present, it is set to this
    // node's path and scrolled to its right end.
    if (nodePathText != null) {
      pathScrollView.fullScroll(View.FOCUS_RIGHT);
      nodePathText.setText(getNodePath(node));
    }
    node.setLevel(dataDepth);
    return NodeListFragment.newInstance(dataDepth, node);
  }

  /**
   * 更新已选节点数量
   */
  private void updateSelectCount() {
    // Shows the count with its digits highlighted in the brand color. This expects the count bar
    // to have been inflated in onCreateView.
    String countText = getString(R.string.bbg_orgtree_select_count,
        nodeSubscriber.getSelectedCount());
    selectCountText.setText(TextHighlightHelper
        .highlight(countText, resolveColor(R.color.hui_brand),
            String.valueOf(nodeSubscriber.getSelectedCount())));
  }

  private FragmentManager getHostFragmentManager() {
    // Prefers the parent fragment's child manager, then the manager this fragment was added to,
    // and finally its own child manager.
    if (getParentFragment() != null) {
      return getParentFragment().getChildFragmentManager();
    } else if (getFragmentManager() != null) {
      return getFragmentManager();
    } else {
      return getChildFragmentManager();
    }
  }

  public void hideFragment() {
    // Hides the fragment rather than removing it, so the view, pages and selection remain when it
    // is shown again.
    getHostFragmentManager().beginTransaction().hide(this).commit();
  }

  /**
   * 打开下一级节点
   *
   * @param node 要打开的节点
   */
  private void openChildNode(@NonNull Node node) {
    // The last tab, still reading "please select", is renamed to the opened node, and a new
    // placeholder tab and page are added for its children. The page is built before addFragment,
    // so its depth equals the old page count and its path comes from the levels before it.
    int lastTabIndex = tabLayout.getTabCount() - 1;
    Tab lastTab = tabLayout.getTabAt(lastTabIndex);
    if (lastTab != null) {
      lastTab.setText(node.getName());
    }
    Node fakeRoot = node.copy();
    NodeListFragment fragment = createNodeListFragment(pagerAdapter.getCount(), fakeRoot);
    Tab newTab = tabLayout.newTab();
    newTab.setText(R.string.bbg_orgtree_please_select);
    tabLayout.addTab(newTab);
    pagerAdapter.addFragment(fragment);
    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
  }

  /**
   * 截断内容
   *
   * @param dataDepth 当前已点击组织的深度，从0开始
   */
  private void truncateTabs(int dataDepth) {
    pagerAdapter.trimFragments(dataDepth);
    // Keeps tabs 0 to dataDepth. For example, with 4 tabs and dataDepth 1, tabs 3 and then 2 are
    // removed; going backwards keeps the remaining indices valid.
    for (int i = tabLayout.getTabCount() - 1; i > dataDepth; i--) {
      tabLayout.removeTabAt(i);
    }
  }

  @ColorInt
  private int resolveColor(@ColorRes int resId) {
    return ContextCompat.getColor(requireContext(), resId);
  }

  /**
   * Chooses the mask placement used in onCreateView: 1 for top, 2 for bottom, any other value for
   * no mask.
   */
  protected abstract int getOrgTreeStyle();

  @Nullable
  protected ListConfig getListConfig() {
    return null;
  }

  @NonNull
  protected abstract DataLoader createDataLoader();

  /**
   * Called only when createNodeSelectCallback returns null.
   */
  protected SelectCallback createSelectCallback() {
    return null;
  }

  @Deprecated
  protected NodeSelectCallback createNodeSelectCallback() {
    return null;
  }

  @RestrictTo(Scope.LIBRARY)
  @Override
  @NonNull
  public ErrorCallback getErrorCallback() {
    // The fragment itself is the error handler, so an override of onErrorMessage applies to every
    // caller that uses this callback.
    return this;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface OrgTreeStyle {
  }
}
