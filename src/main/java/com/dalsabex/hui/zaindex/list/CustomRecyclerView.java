package com.dalsabex.hui.zaindex.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsabex.hui.zaindex.HuiAzIndexView;
import com.dalsabex.hui.zaindex.utils.Util;

/**
 * 支持onItemTouchLinstener监听
 * 允许设置Pop的大小和与列表间距
 */
public class CustomRecyclerView extends RecyclerView {
    /**
     * Index of the item last reported to the listener, or -1 when no touch is active; used to skip
     * repeat callbacks while the finger stays on one item.
     */
    private int mChoose = -1;
    private OnLetterTouchListener mOnLetterTouchListener;
    private float mPopWidthSize = 56;  //单位:dp
    private float mPopHeightSize = 56; //单位:dp
    //pop与recyclerview的间距, 正常状态下在recyclerview的左侧,大小值为16dp
    private float mPopRightMargen = 16; //单位:dp

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置OnLetterTouchListener
     *
     * @param onLetterTouchListener
     */
    public void setOnLetterTouchListener(OnLetterTouchListener onLetterTouchListener) {
        mOnLetterTouchListener = onLetterTouchListener;
        /**
         * 自定义OnItemTouchListener
         */
        this.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Returning true claims every gesture, so the list does not scroll by touch, and MOVE
            // and UP arrive in onTouchEvent instead.
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Position is touch y over the item height in pixels, truncated: with 16dp items
                // at density 2, y=70 gives 70/32 = 2.
                float y = e.getY();
                //根据触摸的y值与item的高度,计算出点击的item的position
                int position = (int) (y / Util.dp2px(getContext(), HuiAzIndexView.mItemHeight));
                // 1.根据不同的action进行不同的处理
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:  //显示pop view ,同时显示indicator
                        showPopView(position);
                        break;
                    case MotionEvent.ACTION_UP:  //隐藏popView,同时隐藏indicator
                        hidePopView();
                        break;
                }
                // 2.这里返回的是return true,在down,move,up时都会被拦截,拦截之后,要在onTouchEvent来处理move和up事件
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                float y = e.getY();
                int ancientChose = mChoose;
                //根据触摸的y值与item的高度,计算出点击的item的position
                int position = (int) (y / Util.dp2px(getContext(), HuiAzIndexView.mItemHeight));
                // 2.在move,up操作中处理对应的业务
                switch (e.getAction()) {
                    case MotionEvent.ACTION_UP:  //如果是up事件 则进行隐藏popView
                    case MotionEvent.ACTION_CANCEL:
                        hidePopView();
                        break;
                    // Any action other than UP or CANCEL reports only when the finger has crossed into
                    // another item, so listeners are not called on every MOVE.
                    default:
                        // 上次触摸位置和本次不一样
                        if (ancientChose != position) {
                            showPopView(position);
                        }
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /**
     * 隐藏pop view,且隐藏Indicator
     */
    private void hidePopView() {
        // Reset before notifying so that the first item of the next gesture counts as a change.
        mChoose = -1;
        mOnLetterTouchListener.onActionUp();
    }

    /**
     * 显示PopView 且显示Indicator
     *
     * @param position 当前item的索引
     */
    private void showPopView(int position) {
        // Coordinates are in the parent's space. x puts the pop 72dp left of the list with the
        // defaults. y centres the pop on the item: 16dp items, a 56dp pop and position 2 give 32 -
        // 20 = 12dp, so both centres sit at 40dp.
        mChoose = position;
        //确定弹窗位置
        float x = getX() - Util.dp2px(getContext(), mPopWidthSize + mPopRightMargen);
        //pop与当前item垂直居中对齐
        float y = getY() + Util.dp2px(getContext(), HuiAzIndexView.mItemHeight * position - (mPopHeightSize - HuiAzIndexView.mItemHeight) / 2.0F);
        //更新Pop如gravity位置参数,更新indicator的位置参数
        mOnLetterTouchListener.onLetterTouch(position, x, y);
    }

    /**
     * 微调氛围大小或者与列表的间距
     *
     * @param widthSize
     * @param heightSize
     */
    public void updatePopViewParam(float widthSize, float heightSize) {
        // Values are in dp and only read in showPopView, so they apply from the next touch; the
        // margin is not changed.
        mPopWidthSize = widthSize;
        mPopHeightSize = heightSize;
    }

    /**
     * OnLetterTouchListener,实现control层更新控件位置等参数
     */
    public interface OnLetterTouchListener {
        /**
         * Called when the user touches a letter
         *
         * @param position current item position
         * @param x        indicator x axis
         * @param y        indicator y axis
         */
        void onLetterTouch(int position, float x, float y);  //显示

        // 隐藏popView
        void onActionUp();
    }
}
