/*
 * Calls ShareHandler.release when the observed lifecycle reaches ON_DESTROY, so share resources
 * are freed along with the host activity.
 */
package hik.business.bbg.sharesdk.share;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import unnamed.ShareHandler;

public class HostLifeCycleObserver implements LifecycleObserver {

    @SuppressWarnings({"unused"})
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        //在宿主Activity销毁时，释放资源
        ShareHandler.release();
    }
}
