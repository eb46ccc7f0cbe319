package hik.business.bbg.cpaphone.ui.owner.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.MonitoryPoint;
import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.bbg.hipublic.base.recycler.GridItemDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.hipublic.widget.text.ClearEditText;
import hik.business.ebg.video.bean.CameraInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResponse2;
import unnamed.CollectionUtils;
import unnamed.CpaDisplayUtils;
import unnamed.PageResult;
import unnamed.SimpleTextWatcher;

public class CameraFragment extends BaseFragment {
    private final Observer<ApiResponse2<PageResult<MonitoryPoint>>> observer = this::onDataLoaded;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CameraAdapter adapter;

    private EmptyView emptyView;
    private CameraModel viewModel;
    private boolean showSearchBox = false;
    private PlayerDelegate playerDelegate;

    private CameraInfo selectedCamera;

    public static CameraFragment newInstance(boolean showSearchBox) {
        CameraFragment fragment = new CameraFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_show_search_box", showSearchBox);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSelectedCamera(@NonNull CameraInfo cameraInfo) {
        selectedCamera = cameraInfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayerDelegate) {
            playerDelegate = (PlayerDelegate) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            showSearchBox = savedInstanceState.getBoolean("arg_show_search_box", showSearchBox);
        }

        viewModel = ViewModelProviders.of(this).get(CameraModel.class);
        viewModel.getCameraLiveData().observe(this, observer);
        viewModel.observeEmptyView(this, this::getEmptyView);
    }

    private EmptyView getEmptyView() {
        return emptyView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("arg_show_search_box", showSearchBox);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bbg_cpaphone_fragment_camera;
    }

    @Override
    public void initView(final View layout) {
        refreshLayout = layout.findViewById(R.id.refresh_layout);
        emptyView = layout.findViewById(R.id.empty_view);
        recyclerView = layout.findViewById(R.id.rv_camera);

        refreshLayout.setEnabled(false);

        if (showSearchBox) {
            ClearEditText searchBox = layout.findViewById(R.id.et_search);
            searchBox.setHint("搜索监控点");
            searchBox.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        adapter.setKeyword(null);
                        adapter.setFilterMode(false);
                    } else {
                        adapter.setFilterMode(true);
                    }
                }
            });
            searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchBox.setOnEditorActionListener(this::onSearchAction);
            KeyboardUtil.registerKeyboardListener(requireActivity(), this::onKeyboardChanged);
        } else {
            TitleBar.getOrCreate((ViewGroup) layout)
                    .setCenterTitleRes(R.string.cpaphone_video)
                    .setLeftIconClickListener(this::onCloseClick);
            layout.findViewById(R.id.search_box_root).setVisibility(View.GONE);
        }

        recyclerView.addItemDecoration(new GridItemDecoration(SizeUtils.dp2px(32), 2));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        loadData(true, null);
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = v.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                showToast("请输入关键词");
                return false;
            }
            KeyboardUtil.hideKeyboard(v);
            adapter.setKeyword(keyword);
            adapter.clearData();
            loadData(true, keyword);
            return true;
        } else {
            return false;
        }
    }

    private void onKeyboardChanged(boolean shown, int height) {
        if (!shown) {
            View currentFocus = requireActivity().getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }

    private void onCloseClick(View v) {
        requireActivity().finish();
    }

    private void onRefresh() {
        loadData(true, null);
    }

    private void onDataLoaded(ApiResponse2<PageResult<MonitoryPoint>> response) {
        boolean isRefresh = viewModel.isRefreshing();

        if (!showSearchBox) {
            refreshLayout.setEnabled(true);
        }
        refreshLayout.setRefreshing(false);

        PageResult<MonitoryPoint> pageResult = response.getData();
        List<MonitoryPoint> data = pageResult == null ? null : pageResult.getList();
        boolean hasData = CollectionUtils.isNotEmpty(data);

        // Mark the camera that is already playing as selected
        if (showSearchBox && hasData && selectedCamera != null) {
            for (MonitoryPoint point : data) {
                CameraInfo cameraInfo = point.getCameraInfo();
                if (TextUtils.equals(cameraInfo.getCameraIndexCode(), selectedCamera.getCameraIndexCode())) {
                    cameraInfo.setPlaying(true);
                    adapter.selectedPoint = point;
                    break;
                }
            }
            selectedCamera = null;
        }

        if (isRefresh) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }
        adapter.finishLoadMore(response.isSuccess(), hasData && data.size() >= pageResult.getPageSize());

        viewModel.executeForFragment(this, response, adapter.getData().size());
    }

    private void loadData(boolean isRefresh, @Nullable String keyword) {
        if (isRefresh && !refreshLayout.isRefreshing()) {
            emptyView.showLoading();
        }
        viewModel.loadCameras(isRefresh, keyword);
    }

    @NonNull
    private CameraAdapter createAdapter() {
        CameraAdapter adapter = new CameraAdapter(requireContext());
        adapter.setNotifyEnabled(true);
        adapter.setLoadMoreClickEnabled(true);
        adapter.setLoadMoreListener(this::onLoadMore);
        adapter.setOnItemClickListener(this::onItemClick);
        return adapter;
    }

    private void onLoadMore() {
        loadData(false, null);
    }

    private void onItemClick(View v, int position, MonitoryPoint monitoryPoint, int type) {
        CameraInfo cameraInfo = monitoryPoint.getCameraInfo();
        if (showSearchBox) {
            if (cameraInfo.getPlaying() != null && cameraInfo.getPlaying()) {
                return;
            }
            cameraInfo.setPlaying(true);
            CameraAdapter cameraAdapter = (CameraAdapter) recyclerView.getAdapter();
            if (cameraAdapter != null) {
                cameraAdapter.setSelectedPoint(monitoryPoint);
            }
            selectedCamera = cameraInfo;
            playerDelegate.play(cameraInfo);
        } else {
            Navigator
                    .of(requireActivity(), VideoPlayActivity.class)
                    .withExtra("extra_camera", cameraInfo)
                    .start();
        }
    }

    static class CameraAdapter extends SuperAdapter<MonitoryPoint> {
        private String keyword;
        private MonitoryPoint selectedPoint;
        private boolean filterMode;
        private final List<MonitoryPoint> searchItems = new ArrayList<>();
        private final List<MonitoryPoint> allItems = new ArrayList<>();

        public CameraAdapter(Context context) {
            super(context);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        // Switches between the full list and the search results, keeping the full list aside
        public void setFilterMode(boolean enabled) {
            if (filterMode != enabled) {
                this.filterMode = enabled;
                if (enabled) {
                    allItems.clear();
                    allItems.addAll(getData());
                    setData(searchItems);
                } else {
                    searchItems.clear();
                    setData(allItems);
                    finishLoadMore(true, true);
                }
            }
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.bbg_cpaphone_recycler_item_camera_info;
        }

        @Override
        protected void bindItem(@NonNull RecyclerViewHolder holder, int viewType, int position, @NonNull MonitoryPoint monitoryPoint) {
            ImageView thumb = (ImageView) holder.getView(R.id.iv_camera_thumb);
            CameraInfo cameraInfo = monitoryPoint.getCameraInfo();
            Glide.with(context)
                    .load(cameraInfo.getThumbnail())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            thumb.setScaleType(ImageView.ScaleType.CENTER);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            return false;
                        }
                    })
                    .error(R.mipmap.bbg_cpaphone_ic_120_jiankongdian)
                    .into(thumb);
            Boolean playing = cameraInfo.getPlaying();
            boolean isPlaying = playing != null && cameraInfo.getPlaying();
            if (isPlaying) {
                Glide.with(context).load(R.mipmap.bbg_cpaphone_gif_vedio).into((ImageView) holder.getView(R.id.iv_playing));
            } else {
                holder.setImageDrawable(R.id.iv_playing, (Drawable) null);
            }
            holder.setVisibility(R.id.tv_offline, View.GONE)
                    .setVisibility(R.id.iv_playing, isPlaying ? View.VISIBLE : View.GONE)
                    .setText(R.id.tv_camera_name, cameraInfo.getCameraName())
                    .setText(R.id.tv_camera_address, cameraInfo.getCameraAddress())
                    .setCompoundDrawables(
                            R.id.tv_camera_name,
                            CpaDisplayUtils.getCameraTypeIcon(cameraInfo.getCameraType()),
                            0,
                            0,
                            0);
        }

        public void setSelectedPoint(@NonNull MonitoryPoint monitoryPoint) {
            if (selectedPoint != null && !TextUtils.equals(monitoryPoint.getCameraIndexCode(), selectedPoint.getCameraIndexCode())) {
                int pos = getData().indexOf(selectedPoint);
                selectedPoint.getCameraInfo().setPlaying(false);
                if (pos == -1) {
                    for (int i = 0; i < getData().size(); i++) {
                        MonitoryPoint p = getData().get(i);
                        if (TextUtils.equals(p.getCameraIndexCode(), selectedPoint.getCameraIndexCode())) {
                            p.getCameraInfo().setPlaying(false);
                            refreshItem(i);
                            break;
                        }
                    }
                } else {
                    updateItem(selectedPoint);
                }
            }
            selectedPoint = monitoryPoint;
            updateItem(selectedPoint);
        }
    }
}
