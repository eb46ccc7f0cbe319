/*
 * Shows a bottom-anchored, full-width dialog with take-photo, auto-detect and gallery actions plus
 * a cancel button. Each action dismisses the dialog and then calls the matching GetPhotoListener
 * method. Views are bound in setupViews from the constructor, so updateVisibility can run any time
 * after construction to hide options turned off in FaceConfig. Touching outside closes the dialog,
 * while the back key does nothing.
 */
package hik.business.ebg.fcphone.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import hik.business.ebg.fcphone.R;

import unnamed.FaceConfig;

public class GetPhotoDialog extends Dialog {
    private GetPhotoListener listener;

    private TextView takePhotoView;
    private TextView autoDetectView;
    private TextView gotoPicsView;
    private TextView cancelView;

    private View autoDetectDivider;
    private View gotoPicsDivider;

    public GetPhotoDialog(Context context, GetPhotoListener listener) {
        super(context, R.style.ebg_fcphone_BottomAnimDialogStyle);
        this.listener = listener;

        setupViews(context);
    }

    private void setupViews(Context context) {
        // Inflated with a null parent, so the root's size comes from the window attributes set
        // below, not from a container.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ebg_fcphone_dialog_get_photo, null);

        this.setCancelable(false); // 点击返回键也不隐藏
        this.setCanceledOnTouchOutside(true); // 点击其他区域隐藏dialog
        // getWindow can return null, so the position and size settings are skipped in that case.
        Window window = this.getWindow();
        if (window != null) {
            //设置dialog位置
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            View view = window.getDecorView();
            // Zeroing the decor padding lets the content reach both screen edges once the width is
            // set to MATCH_PARENT.
            view.setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        takePhotoView = rootView.findViewById(R.id.tv_take_photo);
        autoDetectView = rootView.findViewById(R.id.tv_goto_auto_detect);
        gotoPicsView = rootView.findViewById(R.id.tv_goto_pics);
        cancelView = rootView.findViewById(R.id.tv_cancel);

        autoDetectDivider = rootView.findViewById(R.id.view_cut_goto_auto_detect);
        gotoPicsDivider = rootView.findViewById(R.id.view_cut_goto_pics);

        takePhotoView.setOnClickListener(this::handleTakePhotoClick);
        autoDetectView.setOnClickListener(this::handleAutoDetectClick);
        gotoPicsView.setOnClickListener(this::handleGotoPicsClick);
        cancelView.setOnClickListener(this::handleCancelClick);

        // Set as content only after every listener is attached, so no button is shown without its
        // handler.
        setContentView(rootView);
    }

    /**
     * With no listener, an action click does nothing and the dialog stays open; only cancel closes
     * it in that case.
     */
    private void handleTakePhotoClick(View view) {
        if (listener != null) {
            // Dismissing first means the dialog is already closing when the listener opens a
            // camera or gallery screen.
            dismiss();
            listener.onTakePhotoClick();
        }
    }

    private void handleAutoDetectClick(View view) {
        if (listener != null) {
            dismiss();
            listener.onAutoDetectClick();
        }
    }

    private void handleGotoPicsClick(View view) {
        if (listener != null) {
            dismiss();
            listener.onGotoPicsClick();
        }
    }

    private void handleCancelClick(View view) {
        dismiss();
    }

    /**
     * The back key leaves the dialog open.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Only hides and never shows again, so calling it twice after a flag turns back on leaves the
     * option hidden. Example: cropEnabled false hides the take-photo row and the auto-detect
     * divider; each flag is checked on its own.
     */
    public void updateVisibility() {
        if (!FaceConfig.getInstance().cropEnabled) {
            takePhotoView.setVisibility(View.GONE);
            autoDetectDivider.setVisibility(View.GONE);
        }
        if (!FaceConfig.getInstance().autoFocus) {
            autoDetectView.setVisibility(View.GONE);
            gotoPicsDivider.setVisibility(View.GONE);
        }
        if (!FaceConfig.getInstance().soundEnabled) {
            gotoPicsView.setVisibility(View.GONE);
        }
    }

    public interface GetPhotoListener {
        void onTakePhotoClick();

        void onAutoDetectClick();

        void onGotoPicsClick();
    }
}
