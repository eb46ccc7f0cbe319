package hik.business.bbg.hipublic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import hik.business.bbg.hipublic.R;

/**
 * Confirm dialog with a title, a message and two buttons, built with {@link Builder}.
 */
public class YesOrNoDialog extends Dialog {

    private YesOrNoDialog(@NonNull Context context) {
        super(context, R.style.bbg_public_style_dialog_yes_or_no);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnCancelListener negativeListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        /**
         * Both buttons start with their default texts; a null or empty text hides a button.
         */
        public Builder(@NonNull Context context) {
            this.context = context;
            positiveText = context.getString(R.string.bbg_public_confirm);
            negativeText = context.getString(R.string.bbg_public_cancel);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(@StringRes int title) {
            return setTitle(context.getString(title));
        }

        public Builder title(@StringRes int title) {
            return setTitle(title);
        }

        public Builder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            return setMessage(context.getString(message));
        }

        public Builder message(@StringRes int message) {
            return setMessage(message);
        }

        public Builder setContent(@Nullable String content) {
            return setMessage(content);
        }

        /**
         * The listener must dismiss the dialog itself; without one the button does nothing.
         */
        public Builder setPositiveButton(@Nullable String text, @Nullable DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder positiveButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setConfirmButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        /**
         * With a listener, the listener must dismiss the dialog; without one a tap dismisses it.
         */
        public Builder setNegativeButton(@Nullable String text, @Nullable DialogInterface.OnCancelListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int text, @Nullable DialogInterface.OnCancelListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setShowCancelButton(boolean show) {
            if (!show) {
                negativeText = null;
            }
            return this;
        }

        public YesOrNoDialog create() {
            YesOrNoDialog dialog = new YesOrNoDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.bbg_public_dialog_yes_or_no, null, false);
            dialog.setContentView(layout);

            TextView titleView = layout.findViewById(R.id.tv_dialog_title);
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            TextView messageView = layout.findViewById(R.id.tv_dialog_msg);
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

            TextView positive = layout.findViewById(R.id.tv_dialog_yes);
            positive.setText(positiveText);
            positive.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            TextView negative = layout.findViewById(R.id.tv_dialog_no);
            negative.setText(negativeText);
            negative.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onCancel(dialog);
                } else {
                    dialog.dismiss();
                }
            });
            boolean showPositive = !TextUtils.isEmpty(positiveText);
            boolean showNegative = !TextUtils.isEmpty(negativeText);
            positive.setVisibility(showPositive ? View.VISIBLE : View.GONE);
            negative.setVisibility(showNegative ? View.VISIBLE : View.GONE);
            layout.findViewById(R.id.line_vertical).setVisibility(showPositive && showNegative ? View.VISIBLE : View.GONE);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        public YesOrNoDialog build() {
            return create();
        }
    }
}
