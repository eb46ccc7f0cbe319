package hik.business.bbg.appportal.entry;

import android.content.Context;
import android.view.View;

/**
 * Lets a module take over a portal link (user agreement, privacy policy).
 */
public interface IApppotralClickEntry {

    /** @return true when the module handled the click */
    boolean onClick(int code, Context context, View view);
}
