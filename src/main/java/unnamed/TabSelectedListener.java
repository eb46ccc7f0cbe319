package unnamed;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab listener that only needs onTabSelected.
 */
public abstract class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
