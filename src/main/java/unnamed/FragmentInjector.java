/*
 * Attaches an invisible tagged fragment to a host fragment's child FragmentManager so the host's
 * life cycle reaches a helper that records page analytics. There is one path for platform
 * fragments and one for androidx fragments, each with its own blank fragment and helper type.
 * Registration is idempotent per child manager: the tag lookup reuses the blank fragment, and its
 * callback is set only once.
 */
package unnamed;

import android.app.FragmentManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import hik.common.gx.analytics.fragment.BlankAndroidAppFragment;
import hik.common.gx.analytics.fragment.BlankV4AppSupportFragment;

/**
 * 碎片注入器
 *
 * */
public class FragmentInjector {
    /**
     * This is built eagerly in a static block, so no lazy locking is needed.
     */
    private static final FragmentInjector instance;
    static {
        instance = new FragmentInjector();
    }
    public static FragmentInjector getInstance() {
        return instance;
    }
    /***
     * 获取或创建自定义Fragment
     */
    private BlankAndroidAppFragment getOrAddBlankFragment(FragmentManager fragmentManager) {
        // The tag is the lookup key, so a fragment found under it is cast to the platform blank
        // type.
        BlankAndroidAppFragment fragment = (BlankAndroidAppFragment) fragmentManager.findFragmentByTag("hik.common.gx.analytics.fragment");
        if (fragment == null) {
            fragment = new BlankAndroidAppFragment();
            // commitAllowingStateLoss lets the add go through after state is saved. The commit is
            // scheduled rather than run at once, so it may not be visible to findFragmentByTag
            // right away.
            fragmentManager.beginTransaction().add(fragment, "hik.common.gx.analytics.fragment").commitAllowingStateLoss();
        }
        return fragment;
    }
    //获取或创建v4包中的Fragment
    private BlankV4AppSupportFragment getOrAddBlankFragment(androidx.fragment.app.FragmentManager fragmentManager) {
        BlankV4AppSupportFragment fragment = (BlankV4AppSupportFragment) fragmentManager.findFragmentByTag("hik.common.gx.analytics.fragment");
        if (fragment == null) {
            fragment = new BlankV4AppSupportFragment();
            fragmentManager.beginTransaction().add(fragment, "hik.common.gx.analytics.fragment").commitAllowingStateLoss();
        }
        return fragment;
    }
    private void attachV4Lifecycle(Fragment fragment, androidx.fragment.app.FragmentManager fragmentManager, String keyName) {
        BlankV4AppSupportFragment fragmentV4 = getOrAddBlankFragment(fragmentManager);
        // The first registration's keyName and fragment are kept. Later calls with a different
        // keyName do not replace the callback.
        if (fragmentV4.getCallback() == null) {
            fragmentV4.setCallback(new SupportFragmentLifecycleHelper(keyName, fragment));
        }
    }
    private void attachLifecycle(String keyName, android.app.Fragment fragment, FragmentManager fragmentManager) {
        BlankAndroidAppFragment f = getOrAddBlankFragment(fragmentManager);
        if (f.getCallback() == null) {
            f.setCallback(new FragmentLifecycleHelper(keyName, fragment));
        }
    }
    /**
     * 注册Fragment
     * keyName 用于区分不同的Fragment */
    public void registerFragment(android.app.Fragment fragment, String keyName) {
        // Below API 17 the call does nothing, so such fragments are not tracked.
        if (Build.VERSION.SDK_INT >= 17) { //Fragment只有在api17以上才有ChildFragmentManager
            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            attachLifecycle(keyName, fragment, fragmentManager);
        }
    }
    /**
     * androidx fragments always have a child manager, so no version check is made.
     */
    public void registerFragment(Fragment fragment, String keyName) {
        androidx.fragment.app.FragmentManager fragmentManagerV4 = fragment.getChildFragmentManager();
        attachV4Lifecycle(fragment, fragmentManagerV4, keyName);
    }
}
