/*
 * Shows short toasts that use a custom layout of text plus an optional icon, placed at the
 * vertical centre with a y offset of -30. Each showToast call builds a fresh toast, and the icon
 * is hidden when no image id is passed. The three-argument showStaticToast keeps one toast and its
 * view in the static fields mToast and mView and overwrites their text and icon on every later
 * call. The other showStaticToast hands only the message to ToastBuilder.
 */
package hik.business.bbg.appportal.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.bbg.appportal.R;

import unnamed.ToastBuilder;

public class PHuiToast {

    /**
     * Created on the first three-argument showStaticToast call and never reset, so every later
     * call reuses it; mView is the layout attached to it.
     */
    public static Toast mToast;
    public static View mView;


    public static void showToast(Context context, String message) {
        // A null message or context returns without showing anything.
        if (message == null || context == null) return;
        View view = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_toast_layout, null);
        // The empty text given to makeText never appears, because setView replaces the toast's
        // default layout with the inflated view.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -30);
        TextView textView = view.findViewById(R.id.toast_text);
        ImageView imageView = view.findViewById(R.id.toast_icon);
        textView.setText(message);
        imageView.setVisibility(View.GONE);
        toast.setView(view);
        toast.show();
    }

    public static void showToast(Context context, int imgId, String message) {
        if (message == null || context == null) return;
        View view = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_toast_layout, null);
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -30);
        TextView textView = view.findViewById(R.id.toast_text);
        ImageView imageView = view.findViewById(R.id.toast_icon);
        textView.setText(message);
        // imgId must be a drawable resource id; the icon keeps whatever visibility the layout
        // gives it.
        imageView.setImageResource(imgId);
        toast.setView(view);
        toast.show();
    }

    public static void showStaticToast(Context context, String message, int icon){
        ToastBuilder.make(context).setMessage(message).show();
    }

    /**
     * Reuses one static toast and view, so repeated calls update the same toast instead of queuing
     * new ones. The application context from the first call is kept for every later call.
     */
    public static void showStaticToast(Context context, int imgId, String message){
        if (message == null || context == null) return;

        if (mToast == null) {
            context = context.getApplicationContext();
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            mView = LayoutInflater.from(context).inflate(R.layout.bbg_appportal_toast_layout, null);
            mToast.setGravity(Gravity.CENTER_VERTICAL, 0, -30);
            ((TextView) mView.findViewById(R.id.toast_text)).setText(message);
            ImageView imageView = mView.findViewById(R.id.toast_icon);
            imageView.setImageResource(imgId);
            mToast.setView(mView);
        } else {
            ((TextView) mView.findViewById(R.id.toast_text)).setText(message);
            ImageView imageView = mView.findViewById(R.id.toast_icon);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imgId);
        }

        mToast.show();
    }
}
