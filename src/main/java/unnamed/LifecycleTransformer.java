/*
 * Applies takeUntil to an upstream Observable, with a trigger built from the shared
 * BehaviorSubject. skipWhile drops every event other than DESTROY, so the first item the trigger
 * emits is DESTROY; that disposes upstream and completes downstream. A BehaviorSubject replays its
 * latest event to new subscribers, so a chain composed after DESTROY was emitted ends at once.
 */
package unnamed;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

//发射上游的数据，直到生命周期发出DESTROY事件为止。
public class LifecycleTransformer implements ObservableTransformer {

    private BehaviorSubject<ActivityEvent> lifecycleSubject;

    public LifecycleTransformer(BehaviorSubject<ActivityEvent> lifecycleSubject) {
        this.lifecycleSubject = lifecycleSubject;
    }

    // 重写apply方法，传入Observable参数，创建一个新的Observable对象
    @Override
    public ObservableSource apply(Observable upstream) {
        // 创建一个新的Observable对象
        return
                //发射原始Observable发射的数据，直至第二个Observable发射了一项数据或者终止
                upstream.takeUntil(

                        lifecycleSubject
                                // skipWhile方法用于过滤事件，当事件不是DESTROY时跳过
                                .skipWhile(new Predicate<ActivityEvent>() {
                                    // Returning true means skip. For example, CREATE and RESUME
                                    // return true and are dropped, while DESTROY returns false and
                                    // passes through to takeUntil.
                                    public boolean test(ActivityEvent t) throws Exception {
                                        // 判断事件是否不是DESTROY事件
                                        return isNotDestroyEvent(t);
                                    }

                                    public boolean isNotDestroyEvent(ActivityEvent activityEvent) throws Exception {
                                        return !activityEvent.equals(ActivityEvent.DESTROY);
                                    }
                                }));
    }
}
