// Stand-in for the in-house HUI modal dialog (hik.hui.dialog, not available); written from its callers: a message
// with a left and a right button whose listeners are set after show().
package hik.hui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class HuiModalDialog {
    private final AlertDialog dialog;

    private HuiModalDialog(Build build) {
        dialog = new AlertDialog.Builder(build.context)
                .setMessage(build.content)
                .setNegativeButton(build.left, null)
                .setPositiveButton(build.right, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Listeners of the left and the right button; a button closes the dialog only if its listener does. */
    public void setOnButtonClickListener(View.OnClickListener left, View.OnClickListener right) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(left);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(right);
    }

    public static class Build {
        private final Context context;
        private String content;
        private String left;
        private String right;

        public Build(Context context) {
            this.context = context;
        }

        public Build setContentText(String content) {
            this.content = content;
            return this;
        }

        public Build setButtonText(String left, String right) {
            this.left = left;
            this.right = right;
            return this;
        }

        public HuiModalDialog build() {
            return new HuiModalDialog(this);
        }
    }
}
