/*
 * A full-screen dialog fragment that shows one drawable on a dimmed, transparent window.
 * onCreateView configures the dialog, shows the drawable and makes both the root area and the
 * close icon dismiss it. onStart stretches the window to full screen and sets keep-screen-on.
 * onStop clears that flag again, so the screen may sleep once the viewer is hidden.
 */
package hik.business.bbg.cpaphone.views.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import hik.business.bbg.cpaphone.R;

public class ImageViewer extends DialogFragment {
    /**
     * Set this before the view is created: onCreateView reads it once, so setting it later does
     * not change an image already on screen.
     */
    private Drawable qrcodeDrawable;

    public void setQrcodeDrawable(Drawable qrcodeDrawable) {
        this.qrcodeDrawable = qrcodeDrawable;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Outside touches do not cancel, but the window fills the screen and the root view
        // dismisses on click, so a tap on the backdrop still closes the viewer.
        dialog.setCanceledOnTouchOutside(false);

        final View rootView = inflater.inflate(R.layout.bbg_cpaphone_image_viewer, container, false);
        rootView.setOnClickListener(this::onRootClick);

        rootView.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        final ImageView imageView = rootView.findViewById(R.id.iv_qrcode);
        imageView.setImageDrawable(qrcodeDrawable);
        imageView.setFocusable(true);
        // A clickable view consumes its own taps, so tapping the image itself does not reach the
        // root listener and does not dismiss.
        imageView.setClickable(true);
        return rootView;
    }

    private void onRootClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        lp.dimAmount = 0.9f;
        // A transparent window background with the 0.9 dim amount shows the image over a
        // near-black backdrop.
        window.setBackgroundDrawable(new ColorDrawable(0));
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onStop() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attr = window.getAttributes();
            // This clears only the keep-screen-on bit set in onStart and leaves the other window
            // flags unchanged.
            attr.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            window.setAttributes(attr);
        }
        super.onStop();
    }
}
