/*
 * Contract presenters use to reach their view: context, wait indicator and lifecycle-bound
 * streams.
 */
package hik.common.ebg.custom.base;

import android.content.Context;

import unnamed.LifecycleBinding;

public interface IBaseView {

    Context getContext();

    void showWait(String message);
    void hideWait();

    LifecycleBinding bindToLifecycle();
}
