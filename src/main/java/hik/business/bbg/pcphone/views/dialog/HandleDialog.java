/*
 * Shows a full-width dialog anchored to the bottom of the screen, where the user types a handling
 * reason, with a live character counter and a close button. The dialog registers itself as the
 * input's text watcher, so each edit refreshes the counter, and the commit button hands the
 * trimmed text to the CommitListener given to setCommitListener. Views are inflated and wired in
 * the constructor, so setReasonHint and setCommitListener can be called right after construction,
 * before show.
 */
package hik.business.bbg.pcphone.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.bbg.pcphone.R;

import unnamed.ToastBuilder;

/**
 * 处理对话框
 */

public class HandleDialog extends Dialog implements TextWatcher {

    private EditText reasonInput;
    private TextView countText;
    private ImageView closeButton;
    private TextView commitButton;
    /**
     * initViews passes false from here to setCancelable; initViews is the only place these two
     * fields are read, so changing them later has no effect.
     */
    private boolean pending = false;
    private boolean canceledOnTouchOutside = true;
    private CommitListener commitListener;
    private Context context;

    public HandleDialog(Context context) {
        super(context, R.style.bbg_pcphone_BottomAnimDialogStyle);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        View dialogHandle = LayoutInflater.from(this.context).inflate(R.layout.bbg_pcphone_dialog_handle_remind, null);
        this.setCancelable(this.pending);
        this.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams verticalLayoutParams = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            // -1 is MATCH_PARENT, and with the decor padding set to zero the content reaches both
            // screen edges.
            verticalLayoutParams.width = -1;
            verticalLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(verticalLayoutParams);
        }

        this.closeButton = dialogHandle.findViewById(R.id.iv_close);
        this.reasonInput = dialogHandle.findViewById(R.id.et_reason);
        this.countText = dialogHandle.findViewById(R.id.tv_count);
        this.commitButton = dialogHandle.findViewById(R.id.tv_commit);
        this.reasonInput.addTextChangedListener(this);
        this.closeButton.setOnClickListener(view -> this.onCloseClicked(view));
        this.commitButton.setOnClickListener(view -> this.onCommitClicked(view));
        this.setContentView(dialogHandle);

    }

    private void onCloseClicked(View view) {
        this.dismiss();
    }

    private void onCommitClicked(View view) {
        // Trimming means input made only of spaces counts as empty and shows the toast instead of
        // committing.
        CharSequence reasonStr = this.reasonInput.getText().toString().trim();
        if (reasonStr.length() <= 0) {
            ToastBuilder.make(this.context).setMessage(this.context.getString(R.string.bbg_pcphone_string_no_handle_content)).show();
            return;
        }

        // Committing does not dismiss the dialog. With no listener set, a non-empty reason goes
        // nowhere.
        if (this.commitListener != null) {
            this.commitListener.onCommit(reasonStr.toString());
        }

    }

    public void setReasonHint(String hint) {
        this.reasonInput.setHint(hint);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Counts the raw, untrimmed length, so 12 typed characters show 12/200. The 200 is only
        // displayed here, not enforced.
        int count = s.length();
        this.countText.setText(String.format("%d/%d", new Object[]{Integer.valueOf(count), 200}));
    }

    public void setCommitListener(CommitListener listener) {
        this.commitListener = listener;
    }

    /**
     * Called with the non-empty, trimmed reason each time commit is tapped.
     */
    public interface CommitListener {
        void onCommit(String reason);
    }
}
