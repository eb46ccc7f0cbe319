/*
 * Keeps a process-wide list of fragments in which index 0 is the most recently added one and
 * serves as the top of a stack. addFragment pushes at the front, removeFragment drops one entry by
 * identity from anywhere in the list, and getTopFragment and isTopFragmentOf read the front. The
 * single instance is created by the holder class on first access.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * 描述:
 * <fragment 栈>
 */
public class FragmentStack {
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private FragmentStack() {

    }

    @SuppressLint("LongLogTag")
    public void addFragment(Fragment fragment) {
        fragments.add(0, fragment);
        TlnpushLogger.debug("hik.bussiness.bbg.tlnphone.eventcenter>>>>>>>>>>", fragments.toString());

    }

    @SuppressLint("LongLogTag")
    public Fragment getTopFragment() {
        if (fragments.size() > 0) {
            return fragments.get(0);
        } else {
            TlnpushLogger.debug("hik.bussiness.bbg.tlnphone.eventcenter>>>>>>>>>>", fragments.toString());
            return null;
        }

    }

    public void removeFragment(Fragment fragment) {
        int index = -1;
        // The loop does not stop at a match, so if the same instance was added twice, the last
        // match is removed, which is the older entry, and the newer one stays.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragment == fragments.get(i)) {
                index = i;
            }
        }
        if (index >= 0) {
            fragments.remove(index);
        }
    }

    public boolean isTopFragmentOf(Fragment fragment) {
        if (getTopFragment() != null) {
            // Class names are compared rather than instances, so any fragment of the same class as
            // the top counts as a match; fragment must be non-null because its class is read.
            return DateStringUtils.isSameString(getTopFragment().getClass().getName(), fragment.getClass().getName());
        } else {
            return false;
        }
    }

    public synchronized static FragmentStack getInstance() {
        return FragmentStack.InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static FragmentStack instance = new FragmentStack();
    }
}
