// Stand-in for the in-house HUI modal dialog (not available); written from its callers: a message and a row of
// buttons, the listeners given in the buttons' order.
package hik.hui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HuiModalDialog extends Dialog {
    private final LinearLayout buttons;

    private HuiModalDialog(Context context, String content, String[] buttonTexts) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(content);
        message.setPadding(48, 48, 48, 48);
        root.addView(message);
        buttons = new LinearLayout(context);
        for (String text : buttonTexts) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 36, 0, 36);
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
    }

    public void setOnButtonClickListener(View.OnClickListener... listeners) {
        for (int i = 0; i < listeners.length && i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setOnClickListener(listeners[i]);
        }
    }

    public static class Build {
        private final Context context;
        private String content;
        private String[] buttonTexts = new String[0];

        public Build(Context context) {
            this.context = context;
        }

        public Build setContentText(String content) {
            this.content = content;
            return this;
        }

        public Build setButtonText(String... texts) {
            this.buttonTexts = texts;
            return this;
        }

        public HuiModalDialog build() {
            return new HuiModalDialog(context, content, buttonTexts);
        }
    }
}
