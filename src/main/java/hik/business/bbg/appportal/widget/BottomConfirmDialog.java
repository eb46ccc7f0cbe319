/*
 * Builds and immediately shows dialogs that slide up from the bottom edge and span the display
 * width, both inflated from the same bottom-dialog layout. The single-message variant wires the
 * caller's listener to the OK text. The multi-option variant fills up to three message rows and an
 * OK row, hides each row whose string is null, and routes clicks from every shown row to one
 * shared listener. Both variants close on the cancel text, size the window through getScreenWidth,
 * and return the dialog already showing so callers can dismiss it.
 */
package hik.business.bbg.appportal.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import hik.business.bbg.appportal.R;

public class BottomConfirmDialog {

    /**
     * The OK listener is attached as given, so the dialog stays open after OK unless that listener
     * dismisses the returned dialog.
     */
    public static Dialog showDialogFromBottom(Context context, String message, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogFromBottomStyle);
        dialog.setCancelable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_from_bottom, null);
        dialog.setContentView(contentView);
        TextView textView = contentView.findViewById(R.id.bottom_dialog_message);
        textView.setText(message);
        contentView.findViewById(R.id.bottom_dialog_cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.bottom_dialog_ok_txt).setOnClickListener(listener);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the full display width in pixels from getScreenWidth; a null context makes this 0.
        // The attributes are written back with setAttributes just before show.
        params.width = getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnimFromBottom);
        window.setAttributes(params);
        dialog.show();

        return dialog;
    }

    /**
     * A null message, message2 or message3 hides that row, and a null okTxt hides the OK row. For
     * example, with message and message3 set and message2 null, two tappable rows appear and both
     * call the same listener, which must tell them apart by the clicked view.
     */
    public static Dialog showMultipleDialogFromBottom(Context context, String message, String message2, String message3,
                                                      String okTxt, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogFromBottomStyle);
        dialog.setCancelable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_from_bottom, null);
        dialog.setContentView(contentView);

        TextView textView = contentView.findViewById(R.id.bottom_dialog_message);
        if (message != null) {
            textView.setText(message);
            textView.setOnClickListener(listener);
        } else {
            textView.setVisibility(View.GONE);
        }

        TextView textView2 = contentView.findViewById(R.id.bottom_dialog_message2);
        if (message2 != null) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(message2);
            textView2.setOnClickListener(listener);
        } else {
            textView2.setVisibility(View.GONE);
        }

        TextView textView3 = contentView.findViewById(R.id.bottom_dialog_message3);
        if (message3 != null) {
            textView3.setVisibility(View.VISIBLE);
            textView3.setText(message3);
            textView3.setOnClickListener(listener);
        } else {
            textView3.setVisibility(View.GONE);
        }
        TextView okTextView = contentView.findViewById(R.id.bottom_dialog_ok_txt);
        if (okTxt == null) {
            okTextView.setVisibility(View.GONE);
        } else {
            okTextView.setVisibility(View.VISIBLE);
            okTextView.setText(okTxt);
            okTextView.setOnClickListener(listener);
        }

        contentView.findViewById(R.id.bottom_dialog_cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getScreenWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnimFromBottom);
        window.setAttributes(params);
        dialog.show();

        return dialog;
    }

    /**
     * Reads the pixel width of the default display through the context's window manager. The
     * context is cast to Activity without a check, so a non-null context must be an Activity. A
     * null context returns 0 before the cast.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (context == null) {
            return 0;
        }
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
