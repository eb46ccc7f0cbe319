/*
 * Owns a BehaviorSubject of activity events that each LifecycleTransformer from getTransformer
 * watches, so Observables composed with one stop when DESTROY arrives. destroy emits DESTROY and
 * then drops the subject, so transformers must be taken before destroy; after it, getTransformer
 * passes null to the transformer.
 */
package unnamed;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**

 * 生命周期管理器
 */
public class LifecycleManager {

    // 定义一个BehaviorSubject对象，用于存储和传递Activity的事件
    private BehaviorSubject<ActivityEvent> lifecycleSubject;

    /**
     * 构造函数
     */
    public LifecycleManager() {
        // 创建一个BehaviorSubject对象，用于跟踪Activity的生命周期

        lifecycleSubject = BehaviorSubject.create();
    }

    /**
     * 创建LifecycleManager对象
     * @return LifecycleManager对象
     */
    public static LifecycleManager create() {
        return new LifecycleManager();
    }
    /**
     * 获取LifecycleTransformer
     * @return ObservableTransformer
     */
    public ObservableTransformer getTransformer() {
        return new LifecycleTransformer(lifecycleSubject);
    }


    /**
     * 销毁方法
     */
    public void destroy() {
        // 通知生命周期事件，通知Activity销毁
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // 清空生命周期主题
        lifecycleSubject = null;
    }
}
