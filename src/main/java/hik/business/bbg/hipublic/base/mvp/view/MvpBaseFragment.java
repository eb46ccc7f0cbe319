/*
 * Lazily initialised fragment base that builds a presenter from its P type argument in onCreate
 * and attaches itself as the view. The IView callbacks map onto the inherited wait-dialog and
 * toast helpers. onDestroy detaches and drops the presenter before hiding any wait dialog.
 */
package hik.business.bbg.hipublic.base.mvp.view;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import hik.business.bbg.hipublic.base.fragment.LazyInitFragment;
import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;

import java.lang.reflect.InvocationTargetException;

import unnamed.GenericUtils;

public abstract class MvpBaseFragment<V extends IView, P extends IPresenter<V>> extends LazyInitFragment implements IView {
	protected P presenter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = createPresenter();
		if (null != presenter) {
			presenter.attachView((V) this);
		}
	}

	@SuppressWarnings("unchecked")
	@Keep
	private P createPresenter() {
		P p;
		try {
			// Index 1 is P in the declaration order <V, P>.
			Class<?> clz = GenericUtils.getGenericClass(getClass(), 1);
			if (null != clz) {
				// getContext is non-null here because onAttach runs before onCreate; the presenter
				// needs a public constructor taking a Context.
				p = (P) clz.getConstructor(Context.class).newInstance(this.getContext());
				return p;
			}
		} catch (java.lang.InstantiationException e) {
			// Any reflection failure is rethrown unchecked, so onCreate fails instead of
			// continuing without a presenter.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch (Fragment.InstantiationException e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	@Override
	public void onDestroy() {
		if (null != presenter) {
			presenter.detachView();
			// Nulled so the fragment holds no presenter after destruction.
			presenter = null;
		}
		//接口一旦销毁，loading立刻消失
		cancelLoading();
		super.onDestroy();
	}

	@Override
	public void showLoading(String msg) {
		showWait(msg);
	}

	@Override
	public void cancelLoading() {
		hideWait();
	}

	@Override
	public void showLoadingHUI(String msg) {
		showWaitHUI(msg);
	}

	@Override
	public void requestDataFail(int code, String msg) {
		showToast(msg);
	}
}
