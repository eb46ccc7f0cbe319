package unnamed;

import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 类名：ObservableHelper（简称：OHelper）
 * 类型：Helper类
 * 功能：创建Observable对象并订阅Observer对象；内部实现线程转换。
 */
public class ObservableHelper {
    /*
     * 功能：自创建Observable订阅Observer，并实现线程转换。
     * @param observer Observer对象
     */
    public static void subscribe(ResultObserver  observer){
        // The observer is both source and subscriber: its handleEmitter produces the values that
        // its own onNext receives.
        Observable.create(observer)
                .compose(Transformers.applySchedulers())
                .subscribe(observer);
    }

    /**
     * 连接observable和observer
     * @param observable 可观察对象
     * @param observer 可观察者对象
     * static：表示这是一个静态方法，可以直接通过类名访问，而不需要实例化类的对象。
     * void：表示这个方法没有返回值。
     */
    public static void subscribe(Observable observable, ResultObserver observer) {

        // 将observable和observer连接起来 实现线程转换
        observable.compose(Transformers.applySchedulers()).subscribe(observer);

    }

    /**
     * 实现变换
     * @param observable 可观察对象
     * @param transformer 可选类型变换器
     * @return 返回可观察对象
     */
    @SuppressWarnings("rawtypes")
    public static Observable compose(Observable observable, ObservableTransformer transformer){
        // The transformer is applied as given, e.g. a LifecycleTransformer that ends the stream on
        // DESTROY.
        return observable.compose(transformer);
    }

    /**
     * 连接observable和observer，实现变换
     * @param observable 可观察对象
     * @param transformer 可选类型变换器
     * @param observer 可观察者对象
     */
    public static void subscribeWithTransform(Observable observable, ObservableTransformer transformer,
                                              ResultObserver observer){
        // 将observable链接到observer
        Observable source = compose(observable, transformer);
        // The transform runs before the schedulers are applied, so the thread switch wraps the
        // already transformed stream.
        subscribe(source,observer);
    }
    /*
     * 用于在主线程中订阅Observable。
     * @param observable 用于订阅的Observable对象
     */
    public static void subscribeOnMain(Observable observable){
        // No observer is given, so values are dropped. In RxJava 2 an error goes to the global
        // RxJavaPlugins error handler.
        observable.subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
}
