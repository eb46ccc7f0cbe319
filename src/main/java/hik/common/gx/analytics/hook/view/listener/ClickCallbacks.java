/*
 * Groups two callback interfaces: one for adapter item clicks carrying position and id, and one
 * for plain view clicks.
 */
package hik.common.gx.analytics.hook.view.listener;

import android.view.View;
import android.widget.AdapterView;

public class ClickCallbacks {

    public interface ItemClickListener {

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface ViewClickListener {

        void onViewClick(View v);
    }
}
