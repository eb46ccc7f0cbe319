/*
 * Confirmation dialog assembled by a builder: Builder collects texts, colours, listeners and
 * flags, and build inflates a fresh layout, fills it and wires both buttons. The dialog
 * constructors are private, so build is the way to get an instance. An empty button text hides
 * that button together with the vertical divider, and a zero colour leaves the layout's own
 * colour. The cancel button falls back to dismissing when no cancel listener is set, while the
 * confirm button only calls its listener.
 */
package hik.common.ebg.custom.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hik.common.ebg.custom.R;
import hik.common.ebg.custom.widget.text.CustomClearEditText;

/**
 * 通用确认对话框, 简单实现
 */
public class YesOrNoDialog extends Dialog {

    /**
     * Fixed theme; every built dialog uses this style.
     */
    private YesOrNoDialog(@NonNull Context context) {
        this(context, R.style.bbg_public_style_dialog_yes_or_no);
    }

    private YesOrNoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Mutable settings read by build as they stand at that moment, so one builder can produce
     * several dialogs.
     */
    public static class Builder {

        private String title; //标题
        private String message; //信息
        private String cancelText;  //取消按钮文本
        private String confirmText; //确定按钮文本
        private OnCancelListener cancelListener; //取消按钮点击事件
        private OnClickListener confirmListener;//确定按钮点击事件
        private Context context;
        private CustomClearEditText editText; // 编辑框视图
        private OnDismissListener dismissListener; // 隐藏监听
        /**
         * 0 means unset: build applies a colour only when it is non-zero.
         */
        private int confirmTextColor; // 确定按钮字体颜色
        private int cancelTextColor; // 取消按钮字体颜色
        private boolean cancelable; // 是否可以取消
        private int gravity; // 标题重心
        private boolean canceledOnTouchOutside; // 是否可以点击外面取消
        private boolean editable; // 是否可以编辑

        /**
         * Defaults: cancelable by back and by an outside touch, centred title, read-only,
         * localized cancel and confirm labels.
         */
        public Builder(Context context) {
            this.context = context;
            // 触摸外面取消
            canceledOnTouchOutside = true;
            // 设置Title重心默认,居中
            gravity = Gravity.CENTER;
            // 默认可以取消
            cancelable = true;
            // 默认不可编辑
            editable = false;
            // 默认取消显示文字
            cancelText = context.getString(R.string.ebg_custom_string_cancel);
            // 默认确认显示文字
            confirmText = context.getString(R.string.ebg_custom_string_confirm);
        }

        /**
         * Null or empty text hides the cancel button; a null listener makes a tap simply dismiss.
         */
        public Builder setCancelButton(String cancelText, OnCancelListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        /**
         * Empty text hides the confirm button; with a null listener a tap does nothing.
         */
        public Builder setConfirmButton(String confirmText, OnClickListener listener) {
            this.confirmText = confirmText;
            this.confirmListener = listener;
            return this;
        }

        public Builder setConfirmTextColor(int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        public Builder setCancelTextColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        public YesOrNoDialog build() {
            YesOrNoDialog dialog = new YesOrNoDialog(context);

            final View layout = LayoutInflater.from(context).inflate(R.layout.ebg_custom_dialog_yes_or_no, null, false);

            dialog.setContentView(layout);

            dialog.setOnDismissListener(dismissListener);

            TextView negative = layout.findViewById(R.id.tv_dialog_no);

            // Either empty label hides the shared vertical divider between the buttons.
            if (TextUtils.isEmpty(cancelText)) {
                layout.findViewById(R.id.line_vertical).setVisibility(View.GONE);
                negative.setVisibility(View.GONE);
            } else {
                negative.setText(cancelText);
                negative.setOnClickListener(v -> onCancelClick(dialog, v));
            }

            if (0 != cancelTextColor) {
                negative.setTextColor(cancelTextColor);
            }

            final TextView positive = layout.findViewById(R.id.tv_dialog_yes);

            if (TextUtils.isEmpty(confirmText)) {
                layout.findViewById(R.id.line_vertical).setVisibility(View.GONE);
                positive.setVisibility(View.GONE);
            } else {
                positive.setText(confirmText);
                positive.setOnClickListener(v -> onConfirmClick(dialog, positive, v));

            }

            if (0 != confirmTextColor) {
                positive.setTextColor(confirmTextColor);
            }

            TextView tvTitle = layout.findViewById(R.id.tv_dialog_title);

            // Title and message rows collapse when empty, so the dialog shows only what was set.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }

            tvTitle.setGravity(gravity);

            TextView tvMsg = layout.findViewById(R.id.tv_dialog_msg);

            if (TextUtils.isEmpty(message)) {
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(message);
            }
            dialog.setCancelable(cancelable);

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            // Editable mode swaps the message text for the edit box and shows its divider line.
            if (editable) {
                editText = layout.findViewById(R.id.et_dialog_msg);
                layout.findViewById(R.id.line_et_msg).setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.GONE);
            }

            return dialog;
        }

        /**
         * A cancel listener takes over fully: this code then does not dismiss, so the listener has
         * to close the dialog itself.
         */
        private void onCancelClick(YesOrNoDialog dialog, View v) {
            if (null != cancelListener) {
                cancelListener.onCancel(dialog);
            } else {
                dialog.dismiss();
            }

        }

        /**
         * Passes the confirm button's view id as the which argument; dismissing is left to the
         * listener.
         */
        private void onConfirmClick(YesOrNoDialog dialog, TextView positive, View v) {
            if (null != confirmListener) {
                confirmListener.onClick(dialog, positive.getId());
            }
        }
    }
}
