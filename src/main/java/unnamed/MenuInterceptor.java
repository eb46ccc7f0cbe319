package unnamed;

import android.content.Context;

/**
 * Asked (through getNewObjectWithInterface) before a menu opens: false keeps it closed.
 */
public interface MenuInterceptor {
    boolean allowEnter(Context context, String menuKey);
}
