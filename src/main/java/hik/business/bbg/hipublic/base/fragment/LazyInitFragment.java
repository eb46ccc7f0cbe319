package hik.business.bbg.hipublic.base.fragment;

import hik.business.bbg.hipublic.base.BaseFragment;

/**
 * Fragment whose {@link #onLazyInit()} runs once, the first time it is resumed while visible to
 * the user (not hidden and, in a pager, the current page).
 */
public abstract class LazyInitFragment extends BaseFragment {
    private boolean lazyInitDone;

    @Override
    public void onResume() {
        super.onResume();
        tryLazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyInit();
    }

    private void tryLazyInit() {
        if (!lazyInitDone && isResumed() && !isHidden() && getUserVisibleHint()) {
            lazyInitDone = true;
            onLazyInit();
        }
    }

    public void onLazyInit() {
    }
}
