/*
 * A dialog anchored to the bottom of the screen for typing a rejection reason. The input accepts
 * at most 30 characters and also carries a character-class filter. A counter shows "used/30" after
 * each edit. The commit button passes the trimmed text to a CommitListener. The dialog is its own
 * TextWatcher, and only afterTextChanged does work. Committing does not dismiss the dialog; the
 * close icon or the caller has to.
 */
package hik.business.bbg.cpaphone.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.bbg.cpaphone.R;

import unnamed.CharacterFilters;

public class UnPassDialog extends Dialog implements TextWatcher {
    private Context context;

    private ImageView closeView;
    private EditText reasonInput;
    private TextView countView;
    private TextView commitView;

    private CommitListener commitListener;

    public UnPassDialog(Context context) {
        super(context, R.style.bbg_cpaphone_BottomAnimDialogStyle);
        this.context = context;
        initViews();
    }

    /**
     * Field initializers run before the constructor body, so initViews sees these values even
     * though they are declared after the constructor.
     */
    private boolean cancelable = false;
    private boolean canceledOnTouchOutside = true;

    private void initViews() {
        // With a null parent, the root layout attributes of the XML are not applied; the window
        // attributes set below size the dialog.
        final View view = LayoutInflater.from(context).inflate(R.layout.bbg_cpaphone_layout_reason_unpass, null);

        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp =
                    dialogWindow.getAttributes();
            // Removing the decor padding lets the content span the full screen width at the bottom
            // edge.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        closeView = view.findViewById(R.id.iv_close);
        reasonInput = view.findViewById(R.id.et_reason);
        CharacterFilters filters = new CharacterFilters();
        // The character class lists single quote, slash, backslash, colon, asterisk, question
        // mark, double quote, angle brackets and vertical bar; the doubled escaping yields one
        // literal backslash in the pattern.
        filters.setRegex("['/\\\\:*?\"<>|]");
        // The 30 here and the 30 in afterTextChanged must stay equal, or the counter shows a
        // maximum the input does not enforce.
        reasonInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), filters});
        countView = view.findViewById(R.id.tv_count);
        commitView = view.findViewById(R.id.tv_commit);

        reasonInput.addTextChangedListener(this);
        closeView.setOnClickListener(this::onCloseClick);
        commitView.setOnClickListener(this::onCommitClick);

        setContentView(view);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onCommitClick(View view) {
        if (commitListener != null) {
            // Because the text is trimmed, a reason of only spaces arrives as an empty string; no
            // emptiness check happens before the listener is called.
            commitListener.onCommit(reasonInput.getText().toString().trim());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int count = s.length();
        // Example: after typing "bad photo" the counter reads "9/30".
        countView.setText(String.format("%d/%d", count, 30));
    }

    public void setCommitListener(CommitListener commitListener) {
        this.commitListener = commitListener;
    }

    public interface CommitListener {
        void onCommit(String reason);
    }
}
