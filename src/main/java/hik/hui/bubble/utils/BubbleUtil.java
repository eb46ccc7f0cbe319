/*
 * Builds and shows bubble popups anchored to a view. A list bubble inflates a popup layout and
 * gives its RecyclerView a divider, a layout manager and an adapter carrying the data, direction
 * and click listener. It then wraps the layout in a HuiBubble sized with extra padding and shows
 * it at the anchor with the requested gravity. Horizontal lists also get left and right arrow
 * buttons that step the list by one item, and their visibility follows the scroll position. A
 * single-item bubble inflates a one- or two-line text layout, and returns null without showing
 * anything when the title is blank.
 */
package hik.hui.bubble.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsabex.huicommon.HuiCommonSDK;

import hik.hui.bubble.R;
import hik.hui.bubble.adapter.ChoiceAdapter;
import hik.hui.bubble.adapter.HChoiceAdapter;
import hik.hui.bubble.base.BaseAdapter;
import hik.hui.bubble.bean.ItemBean;
import hik.hui.bubble.view.HuiBubble;
import hik.hui.bubble.view.HuiRecycleViewDivider;

import java.util.List;

/**
 * Has only static methods, and each call inflates fresh views, so separate bubbles share no state
 * through this class.
 */
public class BubbleUtil {
    private static final String TAG = "BubbleUtil-->";

    /**
     * "压缩框"的个数 封装垂直气泡弹窗
     *
     * @param context
     * @param anchor
     * @param gravity     位置对齐
     * @param listWidth   列表宽度  单位 dp
     * @param listHeight  列表高度 单位dp
     * @param data        显示的列表数据
     * @param itemClickListener 列表条目监听
     */
    public static HuiBubble showVerticalBubbleList(Context context, View anchor, int gravity, int listWidth, int listHeight, List<ItemBean> data, BaseAdapter.OnItemClickListener itemClickListener) {
        //装载布局
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.hui_bubble_pop_list, null);
        //初始化列表
        handleListView(context, contentView, data, itemClickListener);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The height passed to size() is listHeight plus GlobalParams.PADDING (16 dp) converted to
        // pixels; at density 3 that adds 48 to listHeight. Vertical list bubbles are filled white.
        final HuiBubble huiBubble = new HuiBubble.Builder(context)
                .setView(contentView)
                .size(listWidth, listHeight + DensityUtils.dp2px(context, GlobalParams.PADDING))
                .fillBackgroundColor(Color.WHITE)
                .create();
        return huiBubble.showAtLocation(anchor, gravity);
    }
    /**
     * "压缩框"的个数 封装垂直气泡弹窗
     *
     * @param context
     * @param anchor
     * @param gravity     位置对齐
     * @param listWidth   列表宽度  单位 dp
     * @param listHeight  列表高度 单位dp
     * @param data        显示的列表数据
     * @param animationStyle 动画样式
     * @param itemClickListener 列表条目监听
     */
    public static HuiBubble showVerticalBubbleList(Context context, View anchor, int gravity, int listWidth, int listHeight, List<ItemBean> data, int animationStyle, BaseAdapter.OnItemClickListener itemClickListener) {
        //装载布局
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.hui_bubble_pop_list, null);
        //初始化列表
        handleListView(context, contentView, data, itemClickListener);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Matches the overload above except that animationStyle is also handed to the builder.
        final HuiBubble huiBubble = new HuiBubble.Builder(context)
                .setView(contentView)
                .size(listWidth, listHeight + DensityUtils.dp2px(context, GlobalParams.PADDING))
                .setAnimationStyle(animationStyle)
                .fillBackgroundColor(Color.WHITE)
                .create();
        return huiBubble.showAtLocation(anchor, gravity);
    }

    /**处理气泡列表
     * @param context
     * @param contentView
     * @param data
     * @param itemClickListener
     */
    private static void handleListView(Context context, View contentView, List<ItemBean> data, BaseAdapter.OnItemClickListener itemClickListener) {
        // Expects the inflated layout to hold a RecyclerView with id recyclerView, laid out
        // vertically with a divider coloured from the theme's neutral-6 value.
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new HuiRecycleViewDivider(context, 0, 1, Color.parseColor(HuiCommonSDK.getInstance().getColorObject(context).getNeutral6())));
        recyclerView.setLayoutManager(linearLayoutManager);
        //自己封装数据添加adapter验证
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(context);
        // setData stamps every item with the vertical direction (2) before the adapter is
        // attached, so the first bind already sees it.
        choiceAdapter.setData(data,GlobalParams.Vertical);
        recyclerView.setAdapter(choiceAdapter);
        choiceAdapter.setOnItemClickListener(itemClickListener);
        choiceAdapter.notifyDataSetChanged();
    }

    /**
     * 水平 "压缩框"的个数 封装水平气泡弹窗
     *
     * @param context
     * @param anchor
     * @param gravity     位置对齐
     * @param listHeight  列表高度 单位dp
     * @param listWidth   列表宽度 当数据时文字时，表示一个文字窗口的宽度，单位dp 否则均分
     * @param data        显示的列表数据
     * @param itemClickListener 列表条目监听
     */
    public static HuiBubble showHorizontalBubbleList(Context context, View anchor, int gravity, int listHeight, int listWidth, List<ItemBean> data, BaseAdapter.OnItemClickListener itemClickListener) {
        //装载布局
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.hui_bubble_hpop_list, null);
        //初始化列表
        handleHorizontalListView(context, contentView, data, itemClickListener);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        //设置溢出屏幕自动居中
        final HuiBubble huiBubble = new HuiBubble.Builder(context)
                .setView(contentView)
                .size(listHeight, listWidth + DensityUtils.dp2px(context, GlobalParams.PADDING), true)
                .fillBackgroundColor(Color.BLACK)
                .create();
        // Horizontal bubbles pass listHeight as the first size() argument and listWidth plus
        // padding as the second, the reverse of the vertical overloads' order. They are filled
        // black.
        return huiBubble.showAtLocation(anchor, gravity);
    }
    /**
     * 水平 "压缩框"的个数 封装水平气泡弹窗
     *
     * @param context
     * @param anchor
     * @param gravity     位置对齐
     * @param listHeight  列表高度 单位dp
     * @param listWidth   列表宽度 当数据时文字时，表示一个文字窗口的宽度，单位dp 否则均分
     * @param data        显示的列表数据
     * @param animationStyle 动画样式
     * @param itemClickListener 列表条目监听
     */
    public static HuiBubble showHorizontalBubbleList(Context context, View anchor, int gravity, int listHeight, int listWidth, List<ItemBean> data, int animationStyle, BaseAdapter.OnItemClickListener itemClickListener) {
        //装载布局
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.hui_bubble_hpop_list, null);
        //初始化列表
        handleHorizontalListView(context, contentView, data, itemClickListener);
        // Differs from the overload above only in passing animationStyle to the builder.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        //设置溢出屏幕自动居中
        final HuiBubble huiBubble = new HuiBubble.Builder(context)
                .setView(contentView)
                .size(listHeight, listWidth + DensityUtils.dp2px(context, GlobalParams.PADDING), true)
                .setAnimationStyle(animationStyle)
                .fillBackgroundColor(Color.BLACK)
                .create();
        return huiBubble.showAtLocation(anchor, gravity);
    }
    /**
     * Lays the list out as a single-row horizontal grid (span count 1) and wires the arrow images
     * img_l and img_r to it. The listeners below capture the layout manager, adapter and arrows,
     * and read their live state on each event.
     */
    @SuppressLint("NewApi")
    private static void handleHorizontalListView(Context context, View contentView, List<ItemBean> data, BaseAdapter.OnItemClickListener itemClickListener) {
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        ImageView img_l = contentView.findViewById(R.id.img_l);
        ImageView img_r = contentView.findViewById(R.id.img_r);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // The divider spacing depends only on the first item: 24 dp if it has an icon (id not -1),
        // otherwise 28 dp. A null or empty list takes the 28 dp branch, and a mixed list gets one
        // spacing for all its items.
        if (data!=null&&!data.isEmpty()&&data.get(0) != null &&data.get(0).getIconResourceId() != -1){
            recyclerView.addItemDecoration(new HuiRecycleViewDivider(context, 1, DensityUtils.dp2px(context,24), context.getResources().getColor(R.color.divide_black_color)));
        } else {
            recyclerView.addItemDecoration(new HuiRecycleViewDivider(context, 1, DensityUtils.dp2px(context,28), context.getResources().getColor(R.color.divide_black_color)));
        }
        recyclerView.setLayoutManager(layoutManager);
        //自己封装数据添加adapter验证
        HChoiceAdapter choiceAdapter = new HChoiceAdapter(context);
        // Stamps items with GlobalParams.HORIZONTAL (1), so the adapter can tell horizontal rows
        // from vertical ones.
        choiceAdapter.setData(data,GlobalParams.HORIZONTAL);
        recyclerView.setAdapter(choiceAdapter);
        choiceAdapter.setOnItemClickListener(itemClickListener);
        choiceAdapter.notifyDataSetChanged();

        // The arrows start as if scrolled to the first item: left hidden, right shown, whatever
        // the item count. The scroll listener only revisits them after the first scroll-state
        // change.
        img_l.setVisibility(View.GONE);
        img_r.setVisibility(View.VISIBLE);

        img_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one item back from the first visible position; for example, first visible
                // 3 scrolls to 2. At 0, or at NO_POSITION (-1), nothing happens. The left arrow
                // hides here once the target reaches 0, before the scroll listener's own update.
                int to = layoutManager.findFirstVisibleItemPosition();
                if (to > 0) {
                    to = to - 1;
                    recyclerView.smoothScrollToPosition(to);
                    if (to <= 0 && img_l.getVisibility() == View.VISIBLE) {
                        img_l.setVisibility(View.GONE);
                    }
                }
            }
        });
        img_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one item past the last visible one: with 10 items and last visible 6, it
                // scrolls to 7; at 9 nothing happens. The right arrow hides once the target is the
                // final index. With items present but none laid out, -1 passes the check and the
                // list scrolls to 0.
                int from = layoutManager.findLastVisibleItemPosition();
                if (from < choiceAdapter.getItemCount() - 1) {
                    from = from + 1;
                    recyclerView.smoothScrollToPosition(from);
                    if (from >= choiceAdapter.getItemCount() - 1 && img_r.getVisibility() == View.VISIBLE) {
                        img_r.setVisibility(View.GONE);
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both find methods return RecyclerView.NO_POSITION (-1) when nothing is laid out.
                // For the first position, -1 fails the > 0 check below.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Every scroll-state change hides both arrows first. The left arrow comes back
                // while the first item is not visible, and the right arrow while the last item
                // is not. In between, both are shown.
                img_l.setVisibility(View.GONE);
                img_r.setVisibility(View.GONE);
                // With an empty adapter, getItemCount() - 1 is -1 and a last position of -1 is not
                // less than that, so the right arrow stays hidden.
                if (lastVisibleItemPosition < choiceAdapter.getItemCount() - 1 && img_r.getVisibility() == View.GONE) {
                    img_r.setVisibility(View.VISIBLE);
                }
                if (firstVisibleItemPosition > 0 && img_l.getVisibility() == View.GONE) {
                    img_l.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Does nothing beyond the base call, so the arrows change only on scroll-state
                // transitions, not continuously while the list moves.
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }



    /**
     * 消息? 弹窗 一个文字的(带删除按钮) ，主要使用在通知窗口上();  封装垂直气泡弹窗
     *
     * @param context
     * @param anchor
     * @param gravity     位置对齐
     * @param listWidth   列表宽度  单位 dp
     * @param listHeight  列表高度 单位dp
     * @param item        显示的列表数据
     * @param animationStyle 动画样式
     */
    public static HuiBubble showVerticalBubble(Context context, View anchor, int gravity, int listWidth, int listHeight, ItemBean item, boolean outSideTouchable, int animationStyle) {
        //装载布局
        View view = handleContentView(context, item);
        // A null view means the item's title was blank: no bubble is built or shown, and the
        // caller gets null.
        if (view == null) return null;
        // Focusable and outside touchability are fixed here at true and false; only the
        // outside-dismiss flag comes from the caller.
        HuiBubble huiBubble = new HuiBubble.Builder(context)
                .setView(view)
                // 设置是否获取焦点
                .setFocusable(true)
                // 外部是否可响应事件
                .setOutsideTouchable(false)
                // 外部事件触发,是否隐藏气泡
                .enableOutsideTouchableDissmiss(outSideTouchable)
                .setAnimationStyle(animationStyle)
                .size(listWidth, listHeight + DensityUtils.dp2px(context, GlobalParams.PADDING))
                .fillBackgroundColor(Color.WHITE)
                .create();
        return huiBubble.showAtLocation(anchor, gravity);
    }
    /**
     * 消息? 弹窗 一个文字的(带删除按钮) ，主要使用在通知窗口上();  封装垂直气泡弹窗
     *
     * @param context
     * @param anchor
     * @param gravity     位置对齐
     * @param listWidth   列表宽度  单位 dp
     * @param listHeight  列表高度 单位dp
     * @param item        显示的列表数据
     */
    public static HuiBubble showVerticalBubble(Context context, View anchor, int gravity, int listWidth, int listHeight, ItemBean item, boolean outSideTouchable) {
        //装载布局
        View view = handleContentView(context, item);
        if (view == null) return null;
        // Same as the animated overload above, but leaves the builder's default animation style.
        HuiBubble huiBubble = new HuiBubble.Builder(context)
                .setView(view)
                .setFocusable(true)
                .setOutsideTouchable(false)
                .enableOutsideTouchableDissmiss(outSideTouchable)
                .size(listWidth, listHeight + DensityUtils.dp2px(context, GlobalParams.PADDING))
                .fillBackgroundColor(Color.WHITE)
                .create();
        return huiBubble.showAtLocation(anchor, gravity);
    }
    /**
     * 消息? 弹窗 一个文字的(带删除按钮) ，主要使用在通知窗口上(建议使用隐藏可播放); bgDarkAlpha:背景灰度值
     *
     * @param context
     * @param anchor
     * @param gravity     位置对齐
     * @param listWidth   列表宽度  单位 dp
     * @param listHeight  列表高度 单位dp
     * @param item        显示的列表数据
     * @param bgDarkAlpha 背景灰度值为0~1.0f之间
     */
    public static HuiBubble showVerticalBubble(Context context, View anchor, int gravity, int listWidth, int listHeight, ItemBean item, boolean outSideTouchable, boolean darkBg, float bgDarkAlpha) {
        //装载布局
        View view = handleContentView(context, item);
        if (view == null) return null;
        // Adds optional background dimming: darkBg switches it on, and bgDarkAlpha, documented as
        // 0 to 1.0f, goes to the builder without a range check here.
        HuiBubble huiBubble = new HuiBubble.Builder(context)
                .setView(view)
                .setFocusable(true)
                .setOutsideTouchable(false)
                .enableOutsideTouchableDissmiss(outSideTouchable)
                .enableBackgroundDark(darkBg)
                .setBgDarkAlpha(bgDarkAlpha)
                .size(listWidth, listHeight + DensityUtils.dp2px(context, GlobalParams.PADDING))
                .fillBackgroundColor(Color.WHITE)
                .create();
        return huiBubble.showAtLocation(anchor, gravity);
    }
    /**
     * 消息? 弹窗 一个文字的(带删除按钮) ，主要使用在通知窗口上(建议使用隐藏可播放); bgDarkAlpha:背景灰度值
     *
     * @param context
     * @param anchor
     * @param gravity     位置对齐
     * @param listWidth   列表宽度  单位 dp
     * @param listHeight  列表高度 单位dp
     * @param item        显示的列表数据
     * @param bgDarkAlpha 背景灰度值为0~1.0f之间
     * @param animationStyle 动画样式
     */
    public static HuiBubble showVerticalBubble(Context context, View anchor, int gravity, int listWidth, int listHeight, ItemBean item, boolean outSideTouchable, boolean darkBg, float bgDarkAlpha, int animationStyle) {
        //装载布局
        View view = handleContentView(context, item);
        if (view == null) return null;
        // Combines background dimming with an animation style, and is otherwise identical to the
        // dimming overload above.
        HuiBubble huiBubble = new HuiBubble.Builder(context)
                .setView(view)
                .setFocusable(true)
                .setOutsideTouchable(false)
                .enableOutsideTouchableDissmiss(outSideTouchable)
                .enableBackgroundDark(darkBg)
                .setBgDarkAlpha(bgDarkAlpha)
                .size(listWidth, listHeight + DensityUtils.dp2px(context, GlobalParams.PADDING))
                .setAnimationStyle(animationStyle)
                .fillBackgroundColor(Color.WHITE)
                .create();
        return huiBubble.showAtLocation(anchor, gravity);
    }
    /**
     * Picks the layout from the item's text. A null or whitespace-only title returns null. A
     * non-blank assist text picks the two-line layout, otherwise the one-line layout; for example,
     * title "Saved" with assist "  " gives the one-line layout.
     */
    private static View handleContentView(Context context, ItemBean item) {
        View contentView = null;
        if (item.getTitle() == null || item.getTitle().trim().length() <= 0){
            return contentView;
        }else if (item.getAssistText() != null && item.getAssistText().trim().length() > 0){
            contentView = LayoutInflater.from(context).inflate(R.layout.hui_bubble_pop_doubleline_layout, null);
            TextView title_tv = contentView.findViewById(R.id.title_tv);
            TextView assist_tv = contentView.findViewById(R.id.assist_tv);
            title_tv.setText(item.getTitle());
            assist_tv.setText(item.getAssistText());
            // The title takes the theme's neutral-2 colour and the assist text neutral-3;
            // Color.parseColor throws IllegalArgumentException if the theme value cannot be
            // parsed.
            title_tv.setTextColor(Color.parseColor(HuiCommonSDK.getInstance().getColorObject(context).getNeutral2()));
            assist_tv.setTextColor(Color.parseColor(HuiCommonSDK.getInstance().getColorObject(context).getNeutral3()));
        } else {
            // Reached with a non-blank title and a null or blank assist text, so only the title
            // view is filled.
            contentView = LayoutInflater.from(context).inflate(R.layout.hui_bubble_pop_oneline_layout, null);
            TextView title_tv = contentView.findViewById(R.id.title_tv);
            title_tv.setText(item.getTitle());
            title_tv.setTextColor(Color.parseColor(HuiCommonSDK.getInstance().getColorObject(context).getNeutral2()));
        }
        return contentView;

    }
}
