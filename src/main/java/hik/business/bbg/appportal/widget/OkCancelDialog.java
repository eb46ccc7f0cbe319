package hik.business.bbg.appportal.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hik.business.bbg.appportal.R;

/**
 * Centered dialog with a title, a message and two buttons. It is returned unshown; the caller
 * shows it and dismisses it from the listener.
 */
public class OkCancelDialog {

    public interface OkCancelDialogClickListener {
        void onOkClick();

        void onCancelClick();
    }

    public static Dialog createDialog(Context context, String title, String msg, String okText,
                                      String cancelText, final OkCancelDialogClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_ok_cancel, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_content)).setText(msg);

        TextView okButton = view.findViewById(R.id.dialog_ok_btn);
        okButton.setText(okText);
        okButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOkClick();
            }
        });
        TextView cancelButton = view.findViewById(R.id.dialog_cancel_btn);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            }
        });

        Dialog dialog = new Dialog(context, R.style.alertView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }
}
