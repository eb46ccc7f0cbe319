package hik.business.bbg.cpaphone.entry;

import android.content.Context;
import android.view.View;

/**
 * A view another module adds below the room label of the home header.
 */
public interface IHomeEntry {
    View getMenuExtraView(Context context, String name);
}
