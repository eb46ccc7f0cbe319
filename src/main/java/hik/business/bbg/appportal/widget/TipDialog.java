/*
 * Builds centred alert-style tip dialogs with a title, tip text and OK text, shows them at once
 * and returns them. Touching outside does not close them, and no method here dismisses the dialog.
 * The passed listener receives clicks from every button, so it must close the dialog itself. One
 * variant uses a layout that shows an icon, and the seven-argument variant reveals two extra
 * buttons and their dividers.
 */
package hik.business.bbg.appportal.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.bbg.appportal.R;

public class TipDialog {
    public static Dialog getTipDialog(Context context, String title, String tip, String okStr, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_sample_tip, null);

        TextView textViewTitle = view.findViewById(R.id.tip_title);
        textViewTitle.setText(title);

        TextView textView = view.findViewById(R.id.tip_view);
        textView.setText(tip);

        TextView okText = view.findViewById(R.id.tip_ok);
        okText.setText(okStr);
        okText.setOnClickListener(listener);

        // Outside touches are ignored, but cancelable stays at the Dialog default, so the back key
        // can still cancel.
        Dialog dialog = new Dialog(context, R.style.alertView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        dialog.show();

        return dialog;
    }

    public static Dialog getTipDialogWithIcon(Context context, String title, String tip, String okStr, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_finger_tip, null);

        // Only the icon's visibility is set; its image comes from the layout.
        ImageView textView = view.findViewById(R.id.tip_icon);
        textView.setVisibility(View.VISIBLE);

        TextView textViewTitle = view.findViewById(R.id.tip_title);
        textViewTitle.setText(title);

        TextView textView2 = view.findViewById(R.id.tip_view);
        textView2.setText(tip);

        TextView okText = view.findViewById(R.id.tip_ok);
        okText.setText(okStr);
        okText.setOnClickListener(listener);

        Dialog dialog = new Dialog(context, R.style.alertView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        dialog.show();

        return dialog;
    }

    /**
     * All three buttons share one listener, so it has to check the clicked view's id (tip_btn1,
     * tip_btn2 or tip_ok) to choose the action.
     */
    public static Dialog getTipDialog(Context context, String title, String tip, String btnStr1, String btnStr2, String okStr, View.OnClickListener listener) {

        View view = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_dialog_sample_tip, null);

        TextView textViewTitle = view.findViewById(R.id.tip_title);
        textViewTitle.setText(title);

        TextView textView = view.findViewById(R.id.tip_view);
        textView.setText(tip);

        TextView btnText1 = view.findViewById(R.id.tip_btn1);
        btnText1.setText(btnStr1);
        btnText1.setVisibility(View.VISIBLE);
        View divider1 = view.findViewById(R.id.divider1);
        divider1.setVisibility(View.VISIBLE);
        btnText1.setOnClickListener(listener);

        TextView btnText2 = view.findViewById(R.id.tip_btn2);
        btnText2.setText(btnStr2);
        btnText2.setVisibility(View.VISIBLE);
        View divider2 = view.findViewById(R.id.divider2);
        divider2.setVisibility(View.VISIBLE);
        btnText2.setOnClickListener(listener);

        //ok button
        TextView okText = view.findViewById(R.id.tip_ok);
        okText.setText(okStr);
        // parseColor reads the #AARRGGBB form, so this is black with alpha 0xB3.
        okText.setTextColor(Color.parseColor("#B3000000"));
        okText.setOnClickListener(listener);

        Dialog dialog = new Dialog(context, R.style.alertView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        dialog.show();

        return dialog;
    }
}
