/*
 * Shows a bottom-centred tips banner inside a parent view and hides it after a countdown. showTips
 * attaches the inflated view, or only updates its text if it is already shown, and then restarts a
 * one-second handler loop that decrements countdown and calls hideTips at zero. A click on the
 * banner detaches it and calls the registered flush listener. Every show and hide casts the parent
 * to ViewGroup, so the parent passed in must be one.
 */
package hik.bussiness.bbg.tlnphone.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hik.bussiness.bbg.tlnphone.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppInfoUtils;
import unnamed.TlnpushLogger;

/**
 * 未读消息提示帮助类
 */
public class NewMessageTipsHelper {
    private View parentView;
    private Context context;
    private View tipsView;
    private TextView tipsText;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Tracks whether tipsView is attached, so a second showTips replaces the text instead of
     * adding the same view twice.
     */
    public boolean showing = false;
    private NewMessageFlushClick flushClick;
    public static Map<String, String> stringCache = new HashMap<>();
    public int countdown = 5; //倒计时

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdown > 0) {
                countdown--;
            } else {
                hideTips();
                timerHandler.removeMessages(0);
                // 倒计时结束后停止计时
                return;
            }
            //1秒一执行
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timerHandler.sendEmptyMessage(0);
                }
            }, 1000);
        }
    };

    public NewMessageTipsHelper(View parentView, Context c) {
        this.parentView = parentView;
        this.context = c;
        tipsView = LayoutInflater.from(context).inflate(R.layout.bbg_tlnphone_event_center_newnessage_tips, null);
        tipsText = tipsView.findViewById(R.id
                .bbg_tlnphone_event_center_newmessage_tips_tv);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = AppInfoUtils.dip2px(context, 15.0F);
    }

    public void showTips(String s) {
        TlnpushLogger.debug("未读消息", " " + s);
        if (!showing) {
            if (s != null && tipsView != null && layoutParams != null) {
                ((ViewGroup) parentView).addView(tipsView, layoutParams);
                tipsText.setText(s);
                showing = true;
            }
        } else {
            tipsText.setText(s);
        }
        // 清除之前的计时任务，重新开始计时
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.sendEmptyMessage(0);
        countdown = 5;
    }

    public void hideTips() {
        ((ViewGroup) parentView).removeView(tipsView);
        showing = false;
    }

    public void setOnFlushClick(NewMessageFlushClick flushClick) {
        this.flushClick = flushClick;
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) parentView).removeView(tipsView);
                showing = false;
                // The listener is read from the field at click time, so a later setOnFlushClick
                // replaces it.
                NewMessageTipsHelper.this.flushClick.onFlush();
            }
        });
    }

    public interface NewMessageFlushClick {
        void onFlush();
    }
}
