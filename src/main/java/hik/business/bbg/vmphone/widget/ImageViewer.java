/*
 * Shows a drawable at full screen inside a dialog fragment. setImage must be called before the
 * view is created, because onCreateView copies the field into the image view only once. A tap on
 * the dark background or on the close icon dismisses the dialog. The image itself is made
 * clickable so that taps on it are consumed and do not reach the root's dismiss listener. onStart
 * stretches the window and keeps the screen on, and onStop clears that flag again.
 */
package hik.business.bbg.vmphone.widget;

import android.app.Dialog;
import android.graphics.Color;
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

import hik.business.bbg.vmphone.R;

/**
 * 类描述：图片查看器
 */

public class ImageViewer extends DialogFragment {
    private Drawable image;


    public void setImage(Drawable image) {
        this.image = image;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.bbg_vmphone_image_viewer, container, false);
        view.setOnClickListener(v -> {
            this.onRootClick(v);
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            this.onCloseClick(v);
        });
        ImageView imageView = view.findViewById(R.id.iv_qrcode);
        imageView.setImageDrawable(image);
        imageView.setClickable(true);
        imageView.setFocusable(true);
        return view;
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
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Clearing the decor padding lets the content reach the window edges once width and height
        // are set to MATCH_PARENT below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // A dim amount of 0.9 darkens what lies behind the dialog almost fully, and the window
        // background itself becomes dark grey.
        layoutParams.dimAmount = 0.9F;
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#333333"));
        window.setBackgroundDrawable(colorDrawable);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onStop() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Only the keep-screen-on bit is cleared, and the other window flags stay as they are.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            window.setAttributes(layoutParams);
        }
        super.onStop();
    }
}
