/*
 * Base fragment with toast helpers that may be called from any thread. Every variant funnels into
 * showToast2, which shows the toast at once on the main thread and otherwise posts it through the
 * inherited baseFragmentHandler.
 */
package hik.business.ebg.video;

import android.os.Looper;

import androidx.annotation.StringRes;

import hik.business.bbg.hipublic.base.BaseFragment;

import unnamed.ToastBuilder;

/**
 * 定制的Fragment基类
 */
public abstract class VideoBaseFragment extends BaseFragment {

    /**
     * 这个方法可以在主线程和子线程中调用
     */
    public void showToast2(final String data) {
        // Compares the calling thread's Looper with the main Looper; a background thread without a
        // Looper gets null here and also takes the posting path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            baseFragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastDirect(data);
                }
            });
        } else {
            ToastBuilder.make(getActivity()).setMessage(data).show();
        }
    }

    private void showToastDirect(String data) {
        ToastBuilder.make(getActivity()).setMessage(data).show();
    }


    public void showToastById(@StringRes int resId) {
        showToast2(getString(resId));
    }

    /**
     * Toast提示
     */
    protected void showMessage(String msg) {
        showToast2(msg);
    }
}
