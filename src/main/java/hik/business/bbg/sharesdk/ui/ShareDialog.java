/*
 * Shows a bottom-anchored grid of share targets and starts the share the user picks. The caller
 * must set a ShareContent before the view is built, because onCreateView reads its share types to
 * fill ShareGridAdapter. onAttach adds one HostLifeCycleObserver per host activity, so
 * ShareHandler is released when that activity is destroyed. Tapping a cell dismisses the dialog,
 * builds the ShareHandler that matches the cell's integer type and calls share. onStart sizes and
 * positions the window each time the dialog starts.
 */
package hik.business.bbg.sharesdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import hik.business.bbg.sharesdk.R;
import hik.business.bbg.sharesdk.share.HostLifeCycleObserver;

import java.util.ArrayList;
import java.util.List;

import unnamed.DDShareHandler;
import unnamed.QQShareHandler;
import unnamed.ShareHandler;
import unnamed.SmsShareHandler;
import unnamed.Toaster;
import unnamed.WeChatShareHandler;

/**
 * <pre>
 *     desc   : 分享图片网格弹出框对funciont调用封装
 * </pre>
 */
@SuppressWarnings("unused")
public class ShareDialog extends DialogFragment {

    /**
     * Set in onAttach; used to build the grid adapter and to show toasts.
     */
    private Context context;

    // 分享内容
    private ShareHandler.ShareContent shareContent;
    // 分享事件处理类
    private ShareHandler shareHandler;

    public void setShareContent(ShareHandler.ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        //Activity关联一个生命周期观察者，在activity销毁时，清理资源
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            View rootView = activity.getWindow().getDecorView();
            // A Boolean tag on the activity's decor view records that the observer was added, so a
            // second dialog attached to the same activity finds true and adds no second observer.
            Boolean isObserver = (Boolean) rootView.getTag(R.id.bbg_sharesdk_has_observer);
            if (isObserver == null || !isObserver) {
                rootView.setTag(R.id.bbg_sharesdk_has_observer, true);
                activity.getLifecycle().addObserver(new HostLifeCycleObserver());
            }
        } else {
            // Without a FragmentActivity there is no lifecycle to observe, so ShareHandler.release
            // is not tied to the host's destruction here.
            Log.w("ShareDialog", "onAttach: 温馨提示：检测到宿主activity不是FragmentActivity子类或实例，垃圾文件回收功能将不可用，请做相关处理");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // requestFeature has to run before the window gets its content, which is why it comes
            // before the view is inflated and returned.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View contentView = inflater.inflate(R.layout.bbg_sharesdk_dialog_grid, container, false);
        //取消按钮绑定
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);

        //网格按钮事件分发
        ShareGridAdapter adapter = new ShareGridAdapter(context);
        GridView contentGV = contentView.findViewById(R.id.gv_items);
        contentGV.setEmptyView(contentView.findViewById(R.id.tv_empty_view));
        contentGV.setOnItemClickListener(this::onShareItemClick);

        adapter.setItems(shareContent.getShareTypes());
        //更多则4列显示 否则则3列显示
        if (shareContent.getShareTypes().size() > 3) {
            // Five share types give 4 columns; with three or fewer the grid keeps the column count
            // set in the layout.
            contentGV.setNumColumns(4);
        }
        contentGV.setAdapter(adapter);

        return contentView;
    }

    private void onCancelClick(View view) {
        this.dismiss();
    }

    private void onShareItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the type is examined, so it closes even when no share
        // starts.
        this.dismiss();
        Adapter gridAdapter = parent.getAdapter();
        Integer shareType = (Integer) gridAdapter.getItem(position);
        if (shareType == null) {
            return;
        }
        if (shareContent == null) {
            Toaster.with(context).text("请先设置分享内容").show();
            return;
        }
        // 0 微信，1 QQ，2 短信，3 钉钉
        switch (shareType) {
            case 0: {
                shareHandler = new WeChatShareHandler(shareContent);
            }
            break;
            case 1: {
                shareHandler = new QQShareHandler(shareContent);
            }
            break;
            case 2: {
                shareHandler = new SmsShareHandler(shareContent);
            }
            break;
            case 3: {
                shareHandler = new DDShareHandler(shareContent);
            }
            break;
        }
        // A type outside 0–3 matches no case and leaves shareHandler as it was, so this check
        // passes only if some click has already set it.
        if (shareHandler != null) {
            shareHandler.share();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            // The transparent background lets only the inflated layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM; // 显示在底部
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度铺满
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.bbg_sharesdk_dialog_bottom_style); //从下往上滑入动画
        }
    }

    /**
     * Holds the integer share types shown in the grid and maps each one to an icon and a label;
     * the click handler reads the same values back through getItem.
     */
    public final static class ShareGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<Integer> items = new ArrayList<>();

        public ShareGridAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void setItems(List<Integer> items) {
            // The list is cleared first, so passing null or an empty list leaves the grid empty
            // and the GridView shows its empty view.
            this.items.clear();
            if (null == items || items.isEmpty()) {
                return;
            }
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // A recycled cell already carries its ItemViewHolder as its tag, so findViewById runs
            // only when a new cell is inflated.
            if (convertView != null) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                //加载布局
                convertView = inflater.inflate(R.layout.bbg_sharesdk_grid_item, parent, false);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            }
            int shareType = (int) getItem(position);

            // Types 0 to 3 follow the same order used by onShareItemClick; any other value leaves
            // the reused cell's previous icon and name.
            if (shareType == 0) {
                //微信控件值
                holder.logoView.setImageResource(R.mipmap.bbg_sharesdk_ic_wechat);
                holder.nameView.setText(R.string.bbg_sharesdk_wx);
            } else if (shareType == 1) {
                //qq 控件值
                holder.logoView.setImageResource(R.mipmap.bbg_sharesdk_ic_qq);
                holder.nameView.setText(R.string.bbg_sharesdk_qq);
            } else if (shareType == 2) {
                //发送消息 控件值
                holder.logoView.setImageResource(R.mipmap.bbg_sharesdk_ic_message);
                holder.nameView.setText(R.string.bbg_sharesdk_sms);
            } else if (shareType == 3) {
                //钉钉 控件值
                holder.logoView.setImageResource(R.mipmap.bbg_sharesdk_ic_dd);
                holder.nameView.setText(R.string.bbg_sharesdk_dd);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        final static class ItemViewHolder {
            ImageView logoView;
            TextView nameView;

            public ItemViewHolder(@NonNull View root) {
                this.logoView = root.findViewById(R.id.iv_share_logo);
                this.nameView = root.findViewById(R.id.tv_share_name);
            }
        }
    }

}
