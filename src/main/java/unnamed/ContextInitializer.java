/*
 * Passes the Context to ContextBase, then sets the inherited type field to 0.
 */
package unnamed;

import android.content.Context;

public class ContextInitializer extends ContextBase {
    public ContextInitializer(Context context) {
        super(context);
        type = 0;
    }
}
