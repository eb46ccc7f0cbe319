package unnamed;

/**
* 单次结果观察者
* 继承自 ResultObserver ，适用于只需要处理一次返回结果的场景
*/
public abstract class SingleResultObserver<T> extends ResultObserver<T>{

   /**
    * Skips the getCode check and calls onComplete after every value. onComplete can therefore run
    * more than once.
    */
   @Override
    public void onNext(T value) {
    // 不校验结果码，直接调用onSuccess方法，传入value参数
        onSuccess(value);
        // 调用onComplete方法
        onComplete();

    }
}
