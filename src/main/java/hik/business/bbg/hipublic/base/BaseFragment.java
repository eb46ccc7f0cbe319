/*
 * Base fragment whose view is inflated once from getLayoutRes, set up by initView, and then
 * reused. It adds itself to a FragmentManager with its class name as the tag, which allows one
 * fragment per class in each manager, and it can show or hide itself. Toasts and wait dialogs go
 * through a UIHelper built lazily on the host activity, and color and drawable lookups resolve
 * against the activity captured in onAttach.
 */
package hik.business.bbg.hipublic.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import unnamed.AppLogger;
import unnamed.UIHelper;

public abstract class BaseFragment extends Fragment {
	public String TAG = getClass().getSimpleName();
	/**
	 * Set in onAttach; getColor and getDrawable read it, so they need the fragment to have been
	 * attached.
	 */
	public Activity mActivity;
	public Handler baseFragmentHandler = new Handler();
	private View contentView;
	private UIHelper mUIHelper;

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		mActivity = getActivity();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is kept across onCreateView calls, so a recreated view returns the same
		// instance and initView runs only on the first inflation.
		if (contentView == null) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			contentView = inflater.inflate(getLayoutRes(), container, false);
			initView(contentView);
		}
		return contentView;
	}


	protected abstract @LayoutRes
	int getLayoutRes();

	protected abstract void initView(View contentView);


	@StringRes
	public int getFragmentTitle() {
		// 0 is never a valid resource ID, so it stands for no title; subclasses override it.
		return 0;
	}


	@Override
	public void onDestroy() {
		if (mUIHelper != null) {
			mUIHelper.hideWait();
		}
		// A null token clears every pending callback and message on this handler.
		baseFragmentHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		AppLogger.debug(TAG, "setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "]");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		AppLogger.debug(TAG, "onHiddenChanged() called with: hidden = [" + hidden + "]");
	}

	/**
	 * 添加并显示Fragment
	 */
	public void add(@IdRes int containerRes, FragmentManager fragmentManager) {
		// If any fragment is already registered under this class-name tag, nothing is added, even
		// when it is a different instance.
		if (fragmentManager.findFragmentByTag(this.getClass().getName()) == null) {
			fragmentManager.beginTransaction().add(containerRes, this, this.getClass().getName()).commit();
		}
	}

	/**
	 * 添加并隐藏Fragment
	 */
	public void addAndHide(@IdRes int containerRes, FragmentManager fragmentManager) {
		// If a fragment with this tag already exists, that existing fragment is hidden; nothing is
		// added.
		if (fragmentManager.findFragmentByTag(this.getClass().getName()) == null) {
			// Adding and hiding in one transaction means this call never shows the fragment.
			fragmentManager.beginTransaction().add(containerRes, this, this.getClass().getName()).hide(this).commit();
		} else {
			fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag(this.getClass().getName())).commit();
		}
	}

	public void show(FragmentManager fragmentManager) {
		// commit() only schedules the transaction, which runs later on the main thread.
		fragmentManager.beginTransaction().show(this).commit();
	}

	public void hide(FragmentManager fragmentManager) {
		fragmentManager.beginTransaction().hide(this).commit();
	}

	public void showToast(String message) {
		requireUIHelper().showToast(message);
	}

	public void showToast(@StringRes int message) {
		requireUIHelper().showToast(message);
	}

	protected void showWait(String message) {
		requireUIHelper().showWait(message);
	}

	protected void showWaitHUI(String message) {
		requireUIHelper().showWaitHUI(message);
	}

	protected void hideWait() {
		requireUIHelper().hideWait();
	}

	@NonNull
	public UIHelper requireUIHelper() {
		if (mUIHelper == null) {
			// requireActivity throws IllegalStateException when the fragment is not attached, so
			// the helper can only be built first while the fragment is attached.
			mUIHelper = new UIHelper(requireActivity());
		}
		return mUIHelper;
	}

	@ColorInt
	public int getColor(@ColorRes int colorId) {
		return ContextCompat.getColor(mActivity, colorId);
	}

	public Drawable getDrawable(@DrawableRes int drawableId) {
		return ContextCompat.getDrawable(mActivity, drawableId);
	}
}
