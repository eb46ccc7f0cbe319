/*
 * Bottom-sheet dialog that shows a grid of share channels and starts the matching share handler
 * when one is tapped. The caller must set a ShareBuilder before the dialog builds its view, since
 * onCreateView reads its channel list to fill GridAdapter, which turns each ShareType constant
 * into a logo and label. A tap maps the same constant to a BaseShareHandler subclass, which is
 * asked whether its app is installed before sharing. On attach, one lifecycle observer per host
 * activity is registered so that cached share files are deleted when that activity is destroyed.
 */
package hik.business.ebg.share.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import hik.business.ebg.share.R;
import hik.business.ebg.share.ShareType;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseShareHandler;
import unnamed.DingTalkShare;
import unnamed.QqAutoShare;
import unnamed.QqShare;
import unnamed.ShareBuilder;
import unnamed.ShareUtils;
import unnamed.SmsShare;
import unnamed.WeChatFavoriteShare;
import unnamed.WeChatShare;
import unnamed.WeChatTimelineShare;

public class ShareDialog extends DialogFragment {
    private ShareBuilder shareContent;
    private BaseShareHandler shareHandler;

    public void setShareContent(ShareBuilder shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            View decorView = activity.getWindow().getDecorView();
            // The decor view tag records that an observer was already added, so showing the dialog
            // several times in one activity registers only one HostLifeCycleObserver; on the first
            // attach the tag is null.
            Boolean observerAdded = (Boolean) decorView.getTag(R.id.share_has_observer);
            if (observerAdded == null || !observerAdded) {
                decorView.setTag(R.id.share_has_observer, true);
                activity.getLifecycle().addObserver(new HostLifeCycleObserver());
            }
        } else {
            // Without a FragmentActivity there is no lifecycle to observe, so no observer is added
            // and the cached files are not removed when the host is destroyed; only a warning is
            // logged.
            Log.w("ShareDialog", "onAttach: 温馨提示：检测到宿主activity不是FragmentActivity子类或实例，垃圾文件回收功能将不可用，请做相关处理");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.share_bottom_dialog_theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        if (window != null) {
            // Window.requestFeature must be called before content is attached, which is why the
            // title feature is requested here, before the inflated view is returned.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.share_dialog_grid, container, false);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);

        GridAdapter adapter = new GridAdapter(requireContext());
        GridView gv = view.findViewById(R.id.gv_items);
        gv.setEmptyView(view.findViewById(R.id.tv_empty_view));
        gv.setOnItemClickListener(this::onShareItemClick);
        // setItems copies the list, so later changes to the builder's channel list reach the grid
        // only if setItems is called again.
        adapter.setItems(shareContent.getChannels());
        // Up to three channels keep the column count set by the layout; four or more switch to
        // four columns, so for example six channels give a row of four and a row of two.
        if (shareContent.getChannels().size() > 3) {
            gv.setNumColumns(4);
        }
        gv.setAdapter(adapter);
        return view;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onShareItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed first, so it closes whatever the tap leads to, including the
        // early returns and the not-installed toast below.
        dismiss();
        // The item is the ShareType constant for that cell, the same value GridAdapter used to
        // choose its logo and label.
        Integer share = (Integer) parent.getAdapter().getItem(position);
        if (share == null) {
            return;
        }
        if (this.shareContent == null) {
            ShareUtils.showToast(requireContext(), "请先设置分享内容");
            return;
        }
        switch (share) {
            case ShareType.WECHAT: // WeChat
                this.shareHandler = new WeChatShare(this.shareContent);
                break;
            case ShareType.WxFavorite: // WeChat favorite
                this.shareHandler = new WeChatFavoriteShare(this.shareContent);
                break;
            case ShareType.WxMoments: // WeChat moments
                this.shareHandler = new WeChatTimelineShare(this.shareContent);
                break;
            case ShareType.QQ: // QQ
                this.shareHandler = new QqShare(this.shareContent);
                break;
            case ShareType.QZone: // Qzone
                this.shareHandler = new QqAutoShare(this.shareContent);
                break;
            case ShareType.DingDing: // DingTalk
                this.shareHandler = new DingTalkShare(this.shareContent);
                break;
            case ShareType.SMS: // SMS
                this.shareHandler = new SmsShare(this.shareContent);
                break;
        }
        if (this.shareHandler != null) {
            // When the target app is missing, nothing is shared and the toast instead names the
            // platform reported by the handler.
            if (this.shareHandler.isAppInstalled()) {
                this.shareHandler.share();
            } else {
                ShareUtils.showToast(requireContext(), getString(R.string.share_install_app, shareHandler.getPlatformName()));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A fully transparent background replaces the default window frame; gravity and width
            // then place the dialog along the bottom edge across the whole width, and the style
            // supplies its enter and exit animation.
            Drawable background = new ColorDrawable(0x00000000);
            window.setBackgroundDrawable(background);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.share_dialog_bottom_style);
        }
    }

    /**
     * Adapter over ShareType constants: each item is an Integer and each item id is simply its
     * position.
     */
    public static final class GridAdapter extends BaseAdapter {

        private List<Integer> items = new ArrayList<>();
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * A null or empty list leaves the adapter with no items, which makes the GridView show the
         * empty view set in onCreateView.
         */
        public void setItems(List<Integer> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells carry the ViewHolder stored in their tag when first inflated, so
            // findViewById runs only once per cell view.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = this.inflater.inflate(R.layout.share_grid_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            Integer platform = (Integer) getItem(position);
            switch (platform) {
                case ShareType.WECHAT:
                    holder.logo.setImageResource(R.mipmap.share_ic_wechat);
                    holder.name.setText(R.string.share_wx);
                    break;
                case ShareType.WxFavorite:
                    holder.logo.setImageResource(R.mipmap.share_ic_wx_favorite);
                    holder.name.setText(R.string.share_wx_favorite);
                    break;
                case ShareType.WxMoments:
                    holder.logo.setImageResource(R.mipmap.share_ic_wx_moments);
                    holder.name.setText(R.string.share_wx_moments);
                    break;
                case ShareType.QQ:
                    holder.logo.setImageResource(R.mipmap.share_ic_qq);
                    holder.name.setText(R.string.share_qq);
                    break;
                case ShareType.QZone:
                    holder.logo.setImageResource(R.mipmap.share_ic_qzone);
                    holder.name.setText(R.string.share_qzone);
                    break;
                case ShareType.DingDing:
                    holder.logo.setImageResource(R.mipmap.share_ic_dd);
                    holder.name.setText(R.string.share_dd);
                    break;
                case ShareType.SMS:
                    holder.logo.setImageResource(R.mipmap.share_ic_message);
                    holder.name.setText(R.string.share_sms);
                    break;
            }
            return convertView;
        }

        static final class ViewHolder {
            ImageView logo;
            TextView name;

            public ViewHolder(View convertView) {
                logo = convertView.findViewById(R.id.iv_share_logo);
                name = convertView.findViewById(R.id.tv_share_name);
            }
        }
    }

    public static class HostLifeCycleObserver implements LifecycleObserver {

        /**
         * Runs when the host activity reaches ON_DESTROY and clears the files ShareUtils cached
         * for sharing; it is tied to the activity rather than the dialog, so the files remain
         * while the activity lives.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            ShareUtils.deleteCachedFiles();
        }
    }
}
