/*
 * Supplies the extra views that a menu host asks for by menu id: an image banner of announcements
 * and a short notice list. Both views are filled from the same picture query. getMenuExtraView
 * checks its inputs and a global switch, then builds one of the two views with the application
 * context. Each builder wires its click targets and starts a load. The load's success step
 * rewrites every picture URL against a config string from the repository before anything is
 * rendered. The banner's holder and the list's views are kept in fields, so refresh and later
 * builds reuse what the last build left.
 */
package hik.business.ebg.cmasphone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import hik.business.bbg.cpaphone.entry.IHomeEntry;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.loading.EBGLoadingView;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cmasphone.data.bean.AnnounceListItem;
import hik.business.ebg.cmasphone.data.bean.AnnouncePictures;
import hik.business.ebg.cmasphone.ui.detail.DetailActivity;
import hik.business.ebg.cmasphone.ui.list.AnnounceListActivity;
import hik.business.ebg.cmasphone.ui.xbj.CMASNoticeExtraAdapter;
import hik.common.hi.framework.menu.interfaces.IHiMenuExtraViewDelegate;

import java.util.Collections;
import java.util.List;

import unnamed.AnnounceRepository;
import unnamed.ApiResponse2;
import unnamed.CollectionUtils;
import unnamed.FormatUtils;
import unnamed.GlobalConfig;
import unnamed.ItemViewHolder;

/**
 * Implements both the home-entry and the menu extra-view interfaces, and one instance holds the
 * state of both views it can build.
 */
@Keep
public final class CMASExtraView implements IHomeEntry, IHiMenuExtraViewDelegate {

    private static final String TAG = CMASExtraView.class.getSimpleName();
    /**
     * Shared by the banner and list loads, and also used inside each load to fetch the config
     * string that picture paths are resolved against.
     */
    private final AnnounceRepository mApiSource = new AnnounceRepository();

    /**
     * Holder of the most recently built banner; it is set only by buildExtraBanner and read by
     * refresh.
     */
    private ItemViewHolder mHolder;


    /**
     * Returns null for a null context or id, when GlobalConfig.isShowPrice() is false, or for any
     * id other than the two handled below; for example "cmasphone_cmaslist" yields the notice
     * list.
     */
    @Override
    public View getMenuExtraView(Context context, String menuAppId) {
        if(context == null || menuAppId == null) return null;
        if (!GlobalConfig.isShowPrice()) return null;
        // The application context is what the builders capture in their click handlers and image
        // loads.
        Context appContext = context.getApplicationContext();

        switch (menuAppId) {
            case "cmasphone_cmasbanner":
                return buildExtraBanner(appContext);
            case "cmasphone_cmaslist":
                return buildListExtraBanner(appContext);
            default:
                return null;
        }
    }


    /**
     * Reloads the banner in place; it reads mHolder, so buildExtraBanner must have run first.
     */
    public void refresh(){
        refreshData(mHolder, mHolder.getView(R.id.banner));
    }


    private View buildExtraBanner(@NonNull final Context context) {

        // 1.1.创建extraView的ViewHolder
        final FrameLayout rootView = new FrameLayout(context);
        // Full width, with height taken from content, so the inflated banner layout decides its
        // own height.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Replaces any earlier holder, so refresh acts on the newest banner only.
        mHolder = ItemViewHolder.create(context, rootView, R.layout.cmasphone_extra_banner);

        BGABanner banner = mHolder.getView(R.id.banner);
        // Opens the detail screen only for items with an article id; the one-item list built from
        // the default picture has none, so tapping it does nothing.
        banner.setDelegate((BGABanner.Delegate<ImageView, AnnounceListItem>) (bannerView, itemView, model, position) -> {//1.4.设置banner的点击和显示回调
            if (model != null && model.getArticleId() != null) {
                DetailActivity.start(context, 2, model.getArticleId());
            }
        });
        banner.setAdapter((BGABanner.Adapter<ImageView, AnnounceListItem>) (bannerView, itemView, model, position) -> {
            // An item with no URL shows the configured default banner, or the module's own image
            // when the configured resource is 0; otherwise the URL is loaded with a gray
            // placeholder and an error image.
            String url = model == null ? null : model.getPictureUrl();
            if (TextUtils.isEmpty(url)) {
                itemView.setImageResource(GlobalConfig.getDefaultBannerRes() == 0 ? R.mipmap.cmasphone_img_banner_default : GlobalConfig.getDefaultBannerRes());
            } else {
                RequestOptions options = new RequestOptions()
                        .dontAnimate()
                        .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.bbg_public_color_gray_line)))
                        .error(R.mipmap.cmasphone_img_banner_error);
                Glide.with(context).load(url).apply(options).into(itemView);
            }
        });

        //纠正边距问题
        mHolder.getItemView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Climbs the parent chain, skipping ancestors that are not RelativeLayout, and stops
            // at a null parent or the android content view. The first RelativeLayout has its
            // margins reset, in debug mode only; the second gets a background when titles are
            // shown, and then the loop ends. With parents FrameLayout, RelativeLayout A,
            // LinearLayout, RelativeLayout B, A is adjusted and B is painted.
            @Override
            public void onViewAttachedToWindow(View v) {
                //注意：只需要执行一次，所以用完就移除

                v.removeOnAttachStateChangeListener(this);//这里注意，需要在addOnAttachStateChangeListener中移除当前监听器的

                // Counts RelativeLayout ancestors seen so far; only the first and second are acted
                // on.
                int rlCount = 0;
                View view = v;
                while (true) {
                    if (view == null) {
                        break;
                    }
                    view = (View) view.getParent();
                    if (view == null || view.getId() == android.R.id.content) {//执行到content时直接退出
                        break;
                    }
                    if (!(view instanceof RelativeLayout)) {//寻找父控件，用于重置margin
                        continue;
                    }
                    rlCount++;
                    if (rlCount == 1) {
                        if (GlobalConfig.isDebugMode()) {
                            //类型1：直接是RelativeLayout
                            ViewGroup.LayoutParams lp = view.getLayoutParams();
                            // removeRule needs API 17 (JELLY_BEAN_MR1), so older systems skip the
                            // whole margin change.
                            if (lp instanceof RelativeLayout.LayoutParams && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) lp;
                                //清理below的布局规则
                                rllp.removeRule(RelativeLayout.BELOW);
                                //只修正TopMargin和BottomMargin
                                rllp.topMargin = SizeUtils.dp2px(30);
                                rllp.bottomMargin = SizeUtils.dp2px(30);
                                // Setting the params again makes the parent lay the view out with
                                // the new rule and margins.
                                view.setLayoutParams(lp);
                            }
                        }
                        continue;//从当前view继续向上搜索
                    } else {
                        if (GlobalConfig.isShowTitle()) {
                            // A configured drawable wins; with none, the ancestor is painted
                            // white.
                            Drawable placeholderDrawable = GlobalConfig.getPlaceholderDrawable();
                            if (placeholderDrawable != null) {
                                view.setBackground(placeholderDrawable);
                            } else {
                                view.setBackgroundColor(Color.WHITE);
                            }
                        }
                    }
                    // Reached only after the second RelativeLayout, so no ancestor above it is
                    // touched.
                    break;
                }
            }

            // Nothing to undo on detach, since the listener removes itself on the first attach.
            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        // Starts loading before returning, so the banner shows its loading state from the start.
        refreshData(mHolder, mHolder.getView(R.id.banner));
        return mHolder.getItemView();
    }


    /**
     * Shows the loader, hides the banner and drops any retry click left by an earlier failure,
     * then queries pictures. With at least one item the banner shows them. Anything else paints a
     * default image on the container and makes the container a tap-to-retry target.
     */
    private void refreshData(@NonNull ItemViewHolder holder, @NonNull BGABanner banner) {
        holder.setOnClickListener(R.id.container, null)
                .setVisibility(R.id.banner, View.INVISIBLE)
                .setVisibility(R.id.loading_view, View.VISIBLE);
        // The success step runs before the result reaches the observer, so rendering always sees
        // the rewritten URLs.
        mApiSource.queryPictures(1, 5)
                .doOnSuccess(wrapper -> {
                    final AnnouncePictures data = wrapper.getData();
                    if (wrapper.isSuccess() && data != null) {
                        String defaultPic = data.getDefaultPic();
                        try {
                            // blockingGet holds this step until the config string arrives; if it
                            // throws, the catch below empties the list.
                            String config = mApiSource.getMinioUrl().blockingGet();
                            List<AnnounceListItem> list = data.getAppAnnounceData();
                            if (CollectionUtils.isNotEmpty(list)) {
                                for (AnnounceListItem item : list) {
                                    // An item without a picture falls back to the default picture,
                                    // and then every path is resolved against the config string.
                                    String path = TextUtils.isEmpty(item.getPictureUrl()) ? defaultPic : item.getPictureUrl();
                                    item.setPictureUrl(FormatUtils.resolveUrl(config, path));
                                }
                            } else {//list没有数据
                                // With no items, a single item carrying the resolved default
                                // picture is made, but only when banners are enabled and a default
                                // picture exists; an empty list plus a non-empty default gives a
                                // one-item list.
                                if (GlobalConfig.isShowBanner() && !TextUtils.isEmpty(defaultPic)) {
                                    defaultPic = FormatUtils.resolveUrl(config, defaultPic);
                                    AnnounceListItem item = new AnnounceListItem();
                                    item.setPictureUrl(defaultPic);
                                    data.setAppAnnounceData(Collections.singletonList(item));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An empty list sends the observer to the fallback display below.
                            data.setAppAnnounceData(Collections.emptyList());
                        }
                    }
                })
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.responseObserver(false, (wrapper) -> {
                    final AnnouncePictures data = wrapper.getData();
                    // The loader is hidden whichever way the result turns out.
                    holder.setVisibility(R.id.loading_view, View.GONE);
                    if (wrapper.isSuccess() && data != null) {
                        List<AnnounceListItem> list = data.getAppAnnounceData();
                        if (CollectionUtils.isNotEmpty(list)) {
                            holder.setBackground(R.id.container, null)//清理banner容器的背景
                                    .setVisibility(R.id.banner, View.VISIBLE);
                            banner.setData(list, Collections.emptyList());
                            // Auto play only with two or more slides; a single slide stays still.
                            banner.setAutoPlayAble(list.size() > 1);
                            return;//正常情况的页面展示
                        }
                    }
                    // In the fallback the banner stays invisible and is emptied, so only the
                    // container background is seen, and tapping it reruns this whole load.
                    int resource = GlobalConfig.getDefaultBannerRes() == 0 ? R.mipmap.cmasphone_img_banner_default : GlobalConfig.getDefaultBannerRes();
                    holder.setBackgroundResource(R.id.container, resource);//异常情况下的页面展示
                    banner.setData(Collections.emptyList(), Collections.emptyList());
                    holder.setOnClickListener(R.id.container, v -> refreshData(holder, banner));
                }));
    }


    /**
     * The list view and its parts are built once and cached here; refreshListData and
     * renderNotices read them, so they need buildListExtraBanner to have run.
     */
    private CMASNoticeExtraAdapter   noticeExtraAdapter;
    private TextView                 tvEmpty;
    private EBGLoadingView           loadingView;
    private View                     rootView;

    private View buildListExtraBanner(@NonNull final Context context) {
        // Built only on the first call; later calls return the same view and only reload its data.
        if (rootView == null) {
            ConstraintLayout rootLayout = new ConstraintLayout(context);
            // Inflated against a ConstraintLayout so the layout's root gets ConstraintLayout
            // params, without being attached to it.
            rootView = LayoutInflater.from(context).inflate(R.layout.cmasphone_extra_notice_view, rootLayout, false);
            TextView         tvNoticeAll     = rootView.findViewById(R.id.cmasphone_tv_extra_notice_all);
            RecyclerView     rvNotice        = rootView.findViewById(R.id.cmasphone_rv_extra_notice);
            loadingView  = rootView.findViewById(R.id.loading_view);
            tvEmpty         = rootView.findViewById(R.id.cmasphone_tv_xbj_empty);
            rvNotice.setLayoutManager(new LinearLayoutManager(context));
            noticeExtraAdapter = new CMASNoticeExtraAdapter(context);
            rvNotice.setAdapter(noticeExtraAdapter);
            tvNoticeAll.setOnClickListener(v -> {
                Navigator.of(context, AnnounceListActivity.class).start();
            });
            // Both the "all" label and the list itself open the full announcement list.
            rvNotice.setOnClickListener(v -> {
                Navigator.of(context, AnnounceListActivity.class).start();
            });
            noticeExtraAdapter.setOnItemClickListener((view, position, model, id) -> {
                DetailActivity.start(context, 2, model.getArticleId());
            });
        }

        refreshListData();
        return rootView;
    }

    /**
     * Same query and URL rewriting as refreshData, but the result goes to the notice adapter
     * through renderNotices.
     */
    private void refreshListData() {
        loadingView.setVisibility(View.VISIBLE);
        mApiSource.queryPictures(1, 5)
                .doOnSuccess(wrapper -> {
                    final AnnouncePictures data = wrapper.getData();
                    if (wrapper.isSuccess() && data != null) {
                        String defaultPic = data.getDefaultPic();
                        try {
                            String config = mApiSource.getMinioUrl().blockingGet();
                            List<AnnounceListItem> list = data.getAppAnnounceData();
                            if (CollectionUtils.isNotEmpty(list)) {
                                for (AnnounceListItem item : list) {
                                    String path = TextUtils.isEmpty(item.getPictureUrl()) ? defaultPic : item.getPictureUrl();
                                    item.setPictureUrl(FormatUtils.resolveUrl(config, path));
                                }
                            } else {//list没有数据
                                if (GlobalConfig.isShowBanner() && !TextUtils.isEmpty(defaultPic)) {
                                    defaultPic = FormatUtils.resolveUrl(config, defaultPic);
                                    AnnounceListItem item = new AnnounceListItem();
                                    item.setPictureUrl(defaultPic);
                                    data.setAppAnnounceData(Collections.singletonList(item));
                                }
                            }
                        } catch (Exception e) {
                            // Unlike refreshData, the list is left as it is here, so a failure
                            // does not by itself empty the notices.
                            e.printStackTrace();
                        }
                    }
                })
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.responseObserver(false, (wrapper) -> renderNotices((ApiResponse2<AnnouncePictures>) wrapper)));
    }

    /**
     * Hides the loader, then fills the adapter and hides the empty text, or clears the adapter and
     * shows the empty text when the call failed, had no data or had no items.
     */
    private void renderNotices(@NonNull final ApiResponse2<AnnouncePictures> wrapper) {
        final AnnouncePictures data = wrapper.getData();
        loadingView.setVisibility(View.GONE);
        if (wrapper.isSuccess() && data != null) {
            List<AnnounceListItem> list = data.getAppAnnounceData();
            if (CollectionUtils.isNotEmpty(list)) {
                noticeExtraAdapter.setData(list);
                noticeExtraAdapter.notifyDataSetChanged();
                tvEmpty.setVisibility(View.GONE);
                return;//正常情况的页面展示
            }
        }
        //异常情况下的页面展示
        noticeExtraAdapter.clear();
        tvEmpty.setVisibility(View.VISIBLE);
    }

}
