/*
 * Presenter base that holds its view weakly. When the view is gone or was never attached, getView
 * hands out a no-op proxy of the view interface, so callers need no null checks.
 */
package unnamed;

import android.content.Context;

import hik.common.ebg.custom.base.IBasePresenter;
import hik.common.ebg.custom.base.IBaseView;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;

public class BasePresenter3<V extends IBaseView> implements IBasePresenter<V> {

    protected Context context;
    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        // The weak reference lets the view be garbage collected even if destroyView is never
        // called.
        viewRef = new WeakReference<>(view);
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public V getView() {
        final V view = viewRef != null ? viewRef.get() : null;
        // Each fallback call builds a new proxy.
        return view != null ? view : createViewProxy();
    }

    @Override
    public void destroyView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * 创建回调接口的代理对象，防止view为空时造成的空指针异常
     *
     * @return 回调接口的代理对象
     */
    public V createViewProxy() {
        // The interface comes from the first type argument of the direct superclass:
        // HistoryPresenter extends BasePresenter3<HistoryContract.View>, so it gets a
        // HistoryContract.View proxy whose every method does nothing and returns null.
        return (V) Proxy.newProxyInstance(
                getClass().getClassLoader(),
                new Class[]{(Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]},
                (o, method, objects) -> {
                    // do nothing
                    return null;
                });
    }
}
