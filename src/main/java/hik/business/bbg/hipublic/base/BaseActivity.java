/*
 * Base activity that hides the title bar, styles the status bar through two overridable flags, and
 * finishes on the toolbar home button. A lazily created UIHelper backs the toast and wait-dialog
 * methods, and a main-thread list of BaseEventListener objects receives every onActivityResult
 * call. onDestroy tears down the shared state: pending handler work, any wait dialog, and the
 * listener list.
 */
package hik.business.bbg.hipublic.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatusBarHelper;
import unnamed.ThreadUtils;
import unnamed.UIHelper;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Created during construction, so it binds to the Looper of the thread that constructs the
	 * activity; onDestroy drops everything posted to it.
	 */
	protected final Handler baseHandler = new Handler();
	/**
	 * Created by the first add and reset to null in onDestroy, so every reader checks it for null.
	 */
	private List<BaseEventListener> mBaseEventListeners;
	private UIHelper mUIHelper;

	@MainThread
	public void addBaseEventListener(BaseEventListener baseEventListener) {
		ThreadUtils.assertMainThread();
		if (baseEventListener != null) {
			if (mBaseEventListeners == null) {
				mBaseEventListeners = new ArrayList<>();
			}
			if (!mBaseEventListeners.contains(baseEventListener)) {
				mBaseEventListeners.add(baseEventListener);
			}
		}
	}

	@MainThread
	public void removeBaseEventListener(BaseEventListener baseEventListener) {
		ThreadUtils.assertMainThread();
		if (mBaseEventListeners != null && baseEventListener != null) {
			mBaseEventListeners.remove(baseEventListener);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Requested before super.onCreate so the feature is set before any content exists;
		// AppCompat rejects window features requested after content is set.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (isTranslucentSystemBar()) {
			StatusBarHelper.setTranslucent(this);
		}
		if (isDarkStatusBar()) {
			StatusBarHelper.setDarkStatusBar(this);
		} else {
			StatusBarHelper.setLightStatusBar(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// A null token removes every pending callback and message, so nothing posted to this
		// handler runs after destruction.
		baseHandler.removeCallbacksAndMessages(null);

		if (mUIHelper != null) {
			mUIHelper.hideWait();
		}
		if (mBaseEventListeners != null) {
			mBaseEventListeners.clear();
			mBaseEventListeners = null;
		}
		super.onDestroy();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mBaseEventListeners != null) {
			// Iterates over a copy so a listener can add or remove listeners during dispatch
			// without a ConcurrentModificationException.
			for (BaseEventListener baseEventListener : new ArrayList<>(mBaseEventListeners)) {
				baseEventListener.onActivityResultEvent(requestCode, resultCode, data);
			}
		}
	}

	protected boolean isTranslucentSystemBar() {
		return false;
	}

	protected boolean isDarkStatusBar() {
		return false;
	}

	public void showToast(String message) {
		requireUIHelper().showToast(message);
	}

	public void showToast(@StringRes int message) {
		requireUIHelper().showToast(message);
	}

	public void showWait(@Nullable String message) {
		requireUIHelper().showWait(message);
	}

	public void hideWait() {
		requireUIHelper().hideWait();
	}

	protected void showWaitHUI(@Nullable String message) {
		requireUIHelper().showWaitHUI(message);
	}

	protected void showWaitHUI(@StringRes int messageId) {
		requireUIHelper().showWaitHUI(messageId);
	}

	@NonNull
	public UIHelper requireUIHelper() {
		if (mUIHelper == null) {
			mUIHelper = new UIHelper(this);
		}
		return mUIHelper;
	}

	@ColorInt
	public int getColorInt(@ColorRes int colorId) {
		// Context.getColor exists only from API 23 (M); older devices go through ContextCompat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return getColor(colorId);
		} else {
			return ContextCompat.getColor(this, colorId);
		}
	}

	public interface BaseEventListener {
		default void onActivityResultEvent(final int requestCode, final int resultCode, @Nullable final Intent data) {
		}
	}
}
