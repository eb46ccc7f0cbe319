/*
 * Presenter base that holds its view only through a WeakReference and keeps the application
 * context instead of the context passed in. When no view is attached, getView returns a proxy of
 * the view interface whose handler ignores each call and returns null. This lets presenter code
 * call the view without checking attachment first.
 */
package hik.business.bbg.hipublic.base.mvp.presenter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import hik.business.bbg.hipublic.base.mvp.view.IView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

import unnamed.GenericUtils;

public class MvpBasePresenter<V extends IView> implements IPresenter<V> {
	private static final String TAG = "MvpBasePresenter";
	private WeakReference<V> viewRef;

	public Context context;

	@Keep
	public MvpBasePresenter(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void attachView(V view) {
		viewRef = new WeakReference<>(view);
	}


	@Override
	public boolean isViewAttached() {
		return viewRef != null && viewRef.get() != null;
	}


	@Override
	public V getView() {
		final WeakReference<V> ref = viewRef;
		final V view = ref != null ? ref.get() : null;
		return view != null ? view : defaultView();
	}

	@Override
	public void removeCalls() {
		// override to remove calls when detached view
	}

	@Keep
	@Override
	public void detachView() {
		removeCalls();
		if (viewRef != null) {
			// Clearing and nulling the reference makes isViewAttached false and sends later
			// getView calls to the proxy.
			viewRef.clear();
			viewRef = null;
		}
	}

	@SuppressWarnings("unchecked")
	private V defaultView() {
		Log.w(TAG, "defaultView: triggered for getView() returns null!");
		// The proxy type is the class that GenericUtils.getGenericClass reports for type argument
		// 0 of the runtime presenter class.
		return (V) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[]{GenericUtils.getGenericClass(this.getClass(), 0)},
				(proxy, method, args) -> null);
	}
}
