/*
 * Activity base that pairs itself with a presenter built by reflection from its P type argument.
 * The presenter is created and attached after BaseActivity.onCreate and detached at the start of
 * onDestroy. The IView callbacks map onto the inherited wait-dialog and toast helpers.
 */
package hik.business.bbg.hipublic.base.mvp.view;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;

import java.lang.reflect.InvocationTargetException;

import unnamed.GenericUtils;

public abstract class MvpBaseActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity implements IView {
	public P presenter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = createPresenter();
		if (null != presenter) {
			// Unchecked cast; the concrete subclass is expected to implement V.
			presenter.attachView((V) this);
		}
	}

	@SuppressWarnings("unchecked")
	@Keep
	private P createPresenter() {
		P p;
		try {
			// 按声明顺序，参数索引：0->V,1->P
			Class<?> clz = GenericUtils.getGenericClass(getClass(), 1);
			if (null != clz) {
				// The presenter class needs a public constructor taking a Context; this activity
				// is passed, and MvpBasePresenter keeps only its application context.
				p = (P) clz.getConstructor(Context.class).newInstance(this);
				return p;
			}
		} catch (InstantiationException e) {
			// Each reflection failure is rethrown as IllegalStateException, so a presenter class
			// that cannot be constructed makes onCreate fail.
			throw new IllegalStateException("Cannot create presenter", e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot create presenter", e);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("Cannot create presenter", e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("Cannot create presenter", e);
		}
		// Null when the type argument does not resolve, so presenter must be
		// null-checked.
		return null;
	}

	@Override
	public void onDestroy() {
		if (null != presenter) {
			// Detaching first lets removeCalls run before the wait dialog and the activity are
			// torn down.
			presenter.detachView();
		}
		//接口一旦销毁，loading立刻消失
		cancelLoading();
		super.onDestroy();
	}

	//===================================《IView》===================================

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
