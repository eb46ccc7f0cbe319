/*
 * Gives presenters a shared base: two API singletons, a view and a request lifecycle. onStart
 * creates these fields and onDestroy clears them, so subclass request methods only work between
 * those two calls.
 */
package unnamed;

import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.base.IBaseView;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePresenter2<V extends IBaseView> implements IBasePresenter<V> {

    protected TodoMessageApi tlncRequestBuilder;
    protected EventCenterApi elsRequestBuilder;
    protected V view;
    protected LifecycleManager requestLifecycle;
    protected Map<String, String> params;

    @Override
    public void onStart() {
        tlncRequestBuilder = TodoMessageApi.getInstance();
        elsRequestBuilder = EventCenterApi.getInstance();
        requestLifecycle = LifecycleManager.create();
        // One parameter map per presenter, reused by subclass requests, which clear it before
        // filling it.
        params = new HashMap<>();
    }

    @Override
    public void setView(V view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
        // The guard lets onDestroy run even when onStart never ran and requestLifecycle is still
        // null.
        if (requestLifecycle != null) {
            requestLifecycle.destroy();
        }

        this.requestLifecycle = null;
        this.view = null;
    }

}
