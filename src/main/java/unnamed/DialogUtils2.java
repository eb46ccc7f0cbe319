/*
 * Builds the module's confirm dialog and dismisses a dialog, doing nothing when it is null.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import hik.business.bbg.hipublic.widget.dialog.YesOrNoDialog;
import hik.business.bbg.searchui.R;

public class DialogUtils2 {
    public static YesOrNoDialog createYesNoDialog(Context context, String content, DialogInterface.OnClickListener listener) {
        // The dialog closes on back press or an outside touch. listener is bound only to the
        // confirm button, and the title and button text come from string resources.
        return new YesOrNoDialog.Builder(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContent(content)
                .setTitle(R.string.bbg_searchui_hint)
                .setConfirmButton(R.string.bbg_searchui_confirm, listener)
                .build();
    }

    public static void dismissDialog(Dialog dialog) {
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
