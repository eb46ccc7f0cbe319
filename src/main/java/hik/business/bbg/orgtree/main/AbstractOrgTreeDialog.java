/*
 * Shows a tree picker as a full-width dialog pinned to the bottom of the screen. It loads the root
 * node off the main thread using a loader from the subclass, then shows that root as the first
 * page of a ViewPager with a matching tab. onCreateView inflates the optional title and path areas
 * from the config and links the tabs to the pager. On the first view build only, it creates the
 * adapter and starts loadTree; later view rebuilds reattach the same adapter. loadTree hands off
 * to fetchRootNode, then showRootNode or showError, and onDestroy cancels a load still in flight.
 */
package hik.business.bbg.orgtree.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import hik.business.bbg.orgtree.R;
import hik.business.bbg.orgtree.main.bean.Node;
import hik.business.bbg.orgtree.main.list.NodeListFragment;
import hik.business.bbg.orgtree.widget.EmptyView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import unnamed.BuildingSelectCallback;
import unnamed.NodeLoader;
import unnamed.OrgTreeConfig;
import unnamed.TreePagerAdapter;

/**
 * <p>
 * 组织树Dialog弹框。
 * </p>
 */

@SuppressWarnings("WeakerAccess")
@Deprecated
public abstract class AbstractOrgTreeDialog extends DialogFragment
        implements NodeListFragment.Callback {

    // region ====== 属性 ======

    protected Activity activity;
    /**
     * 节点路径标题。
     */
    private TextView pathView;

    /**
     * Holds the loadTree subscription so onDestroy can dispose it and a pending load stops calling
     * back into this dialog.
     */
    private Disposable disposable;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * 配置信息，子类需重写{@link #createConfig()} 方法 以配置相关属性。
     */
    private OrgTreeConfig config;

    /**
     * 标签行内容适配器。
     */
    private TreePagerAdapter adapter;

    // endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity, otherwise it throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null by default, since createConfig returns null unless a subclass overrides it.
        config = createConfig();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, which is why the window is
        // set up here rather than in onStart.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setWindowAnimations(R.style.bbg_orgtree_bottom_dialog);
        }
        View view = inflater.inflate(R.layout.bbg_orgtree_dialog_orgtree, container, false);
        // The config is rebuilt on every view build, so the title and path areas follow the latest
        // createConfig result.
        config = createConfig();
        // With a null config neither stub is inflated, pathView stays null and createFragment
        // skips the path text.
        if (config != null && config.isShowTitle()) {
            // 根据配置信息将 viewStub转换为 相应视图。
            ViewStub orgTreeViewStub = view.findViewById(R.id.orgtree_view_stub);
            final View inflatedView = orgTreeViewStub.inflate();
            TextView orgtreeTitle = inflatedView.findViewById(R.id.tv_orgtree_title);
            orgtreeTitle.setText(config.getTitle());
            View rightImage = inflatedView.findViewById(R.id.iv_orgtree_title_right);
            rightImage.setOnClickListener(config.getTitleRightClickListener());
        }
        // pathView is assigned only here, so path updates happen only when the config turns the
        // path on.
        if (config != null && config.isShowPath()) {
            ViewStub pathViewStub = view.findViewById(R.id.path_view_stub);
            View pathInflatedView = pathViewStub.inflate();
            pathView = pathInflatedView.findViewById(R.id.tv_node_path);
        }
        contentView = view.findViewById(R.id.ll_content);
        emptyView = view.findViewById(R.id.empty_view);
        tabLayout = view.findViewById(R.id.tab_layout);
        // 展示水波纹
        tabLayout.setUnboundedRipple(true);
        // 指示器宽度与标签内容一致
        tabLayout.setTabIndicatorFullWidth(false);
        viewPager = view.findViewById(R.id.view_pager);
        // These two listeners keep the selected tab and the pager page in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // The loader and provider are created once per fragment instance and survive view
        // rebuilds.
        if (dataLoader == null) {
            dataLoader = createDataLoader();
        }
        if (nodeProvider == null) {
            nodeProvider = createNodeProvider();
        }
        // adapter is null only on the first view build, so the tree is loaded once; a rebuilt view
        // gets the existing adapter without a new request.
        if (adapter == null) {
            adapter = new TreePagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            loadTree();
        } else {
            viewPager.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // 去掉Dialog默认的padding
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置宽度为屏宽
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // MATCH_PARENT width together with BOTTOM gravity pins the dialog to the bottom edge
            // at full screen width.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing only an active subscription means no callback reaches views after the fragment
        // is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    // region ====== 加载树数据 ======

    private NodeLoader dataLoader;
    private BuildingSelectCallback nodeProvider;
    /**
     * 组织树数据根节点。
     */
    private Node rootNode;
    /**
     * 组织树数据区域视图。
     */
    private View contentView;
    /**
     * 组织树空视图（加载中、加载错误提示和重试）。
     */
    private EmptyView emptyView;

    /**
     * 加载组织树数据。
     */
    private void loadTree() {
        // Without a loader no request starts, and the error text stays in place of the content.
        if (dataLoader == null) {
            // 没有 dataLoader 组织树无法加载数据，显示错误提示。
            contentView.setVisibility(View.INVISIBLE);
            emptyView.showError(getString(R.string.bbg_orgtree_dataloader_null));
            return;
        }
        // The content stays invisible until showRootNode makes it visible.
        contentView.setVisibility(View.INVISIBLE);
        // 显示加载中
        emptyView.showLoading();
        final AbstractOrgTreeDialog self = this;
        // subscribeOn moves the map step, and so the blocking loadRootNode call, to the io
        // scheduler. observeOn delivers both callbacks on the main thread, where the views may be
        // touched. Any exception thrown in map reaches the error consumer.
        disposable = Single.just(dataLoader)
                .subscribeOn(Schedulers.io())
                .map(new Function<NodeLoader, Node>() {
                    @Override
                    public Node apply(NodeLoader nodeLoader) throws Exception {
                        return fetchRootNode(nodeLoader);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Node>() {
                    @Override
                    public void accept(Node rootNode) throws Exception {
                        self.showRootNode(rootNode);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        showError(error);
                    }
                });
    }

    /**
     * 获取树数据根节点。
     *
     * @param self 用于加载树数据的{@link NodeLoader}
     * @return 根节点
     * @throws Exception 加载数据过程中抛出的任何异常
     */
    private Node fetchRootNode(NodeLoader nodeLoader) throws Exception {
        // Also stores the result in rootNode as a side effect, while still on the io thread.
        rootNode = nodeLoader.loadRootNode();
        // A null root becomes an exception, so it takes the same error path as a load failure and
        // its message is displayed.
        if (rootNode == null) {
            // 这里抛出的异常由 #showError 处理。
            throw new Exception(getString(R.string.bbg_orgtree_root_node_null));
        }
        return rootNode;
    }

    /**
     * 显示树数据根节点。
     *
     */
    private void showRootNode(Node rootNode) throws Exception {
        // 添加标签。
        TabLayout.Tab tab = tabLayout.newTab();
        // The root page gets one tab, with the label from this string resource.
        tab.setText(R.string.bbg_orgtree_please_select);
        tabLayout.addTab(tab);
        // 显示内容区域。
        contentView.setVisibility(View.VISIBLE);
        // Clears the loading indicator that loadTree showed.
        emptyView.hideAll();
        // 添加根节点视图并显示。
        NodeListFragment fragment = createFragment(0, rootNode);
        adapter.addFragment(fragment);
    }

    /**
     * 显示错误提示。
     */
    private void showError(Throwable error) throws Exception {
        // The message comes from the exception; for a null root it is the string set in
        // fetchRootNode.
        emptyView.showError(error.getMessage());
    }

    /**
     * 创建节点列表页，并更新路径标题。
     *
     * @param position 节点位置，0
     * @param node     需要加载数据的节点，不能为 null。
     * @return {@link NodeListFragment}
     */
    private NodeListFragment createFragment(int position, @NonNull Node node) {
        if (pathView != null) {
            pathView.setText(buildPathTitle(node));
        }
        // config is passed on as is, so it may be null.
        return NodeListFragment.newInstance(position, node, config);
    }

    /**
     * 标题路径， 需要实时更新
     *
     * @param node 节点
     * @return 路径
     */
    @NonNull
    private String buildPathTitle(@NonNull Node node) {
        // The adapter path and the node name are joined directly with no separator: a path of
        // "Root>" and a node named "Floor1" give "Root>Floor1". An empty path gives just the node
        // name.
        if (TextUtils.isEmpty(adapter.getPath())) {
            return node.getName();
        } else {
            return adapter.getPath() + node.getName();
        }
    }

    // endregion

    // region ====== 创建配置信息 ======

    @Nullable
    protected OrgTreeConfig createConfig() {
        // Returning null turns off both the title and the path area.
        return null;
    }

    // endregion

    @NonNull
    protected abstract NodeLoader createDataLoader();

    /**
     * Only stored in onCreateView; nothing else in this class reads it.
     */
    @NonNull
    protected abstract BuildingSelectCallback createNodeProvider();

}
