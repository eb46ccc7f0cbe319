/*
 * Lazily created singleton keeping an in-memory list of views. Views are appended in call order,
 * duplicates are kept, and getViews returns the list itself, not a copy.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewRegistry {

    private List<View> views;
    private static ViewRegistry instance;

    private ViewRegistry() {
        views = new ArrayList<>();
    }

    public static ViewRegistry getInstance() {
        if (instance == null) {
            synchronized (ViewRegistry.class) {
                // The second null check under the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new ViewRegistry();
                }
            }
        }
        return instance;
    }

    public void addView(View view) {
        views.add(view);
    }

    public List<View> getViews() {
        return views;
    }
}
