/*
 * Builds RxJava 2 observers that turn the outcome of a Single, Maybe, Observable or Flowable into
 * calls on a DataCallback or a Consumer of ApiResponse2. Each observer class implements
 * SimpleObserver, so one instance can subscribe to any of those four source types. A Flowable
 * subscription gets one up-front request for Integer.MAX_VALUE items. Every Disposable passed to
 * onSubscribe is ignored, so cancelling a stream is up to whoever subscribed the observer. In
 * ResponseConsumerObserver, DataCallbackObserver and NullCheckDataObserver, the stream error or
 * the BBGException thrown while unwrapping a response is converted to a BBGException, and its long
 * code goes to TokenStore.dispatchInvalidCode. The failure is then handed to the callback instead
 * of being rethrown. The static factories only choose a class and its null-handling flag.
 */
package hik.business.bbg.publicbiz.util.rxjava;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import hik.business.bbg.publicbiz.R;
import hik.business.bbg.publicbiz.address.TokenStore;
import hik.business.bbg.publicbiz.model.BBGException;

import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import unnamed.AppLogger;
import unnamed.ApiResponse2;
import unnamed.ApiResults;

public class Observers {
    /**
     * Passes stream items to the callback as they are, without unwrapping ApiResponse2, so use it
     * for streams that already emit plain data.
     */
    public static <T> DataCallbackObserver<T> dataObserver(@NonNull DataCallback<T> callback) {
        return new DataCallbackObserver<>(callback);
    }

    /**
     * Same as dataObserver(true, callback): a response whose unwrapped data is null is reported
     * through onCallFail.
     */
    public static <T> NullCheckDataObserver<T> nullCheckDataObserver(@NonNull DataCallback<T> callback) {
        return dataObserver(true, callback);
    }

    /**
     * With checkNullResponse false, a null payload reaches onCallSuccess as null.
     */
    public static <T> NullCheckDataObserver<T> dataObserver(boolean checkNullResponse, @NonNull DataCallback<T> callback) {
        return new NullCheckDataObserver<>(checkNullResponse, callback);
    }

    /**
     * Defaults allowResponseNull to true; the flag is passed on as the second argument of
     * ApiResults.unwrapDataChecked.
     */
    public static <T> ResponseConsumerObserver<T> responseObserver(@NonNull Consumer<ApiResponse2<T>> consumer) {
        return responseObserver(true, consumer);
    }

    public static <T> ResponseConsumerObserver<T> responseObserver(boolean allowResponseNull, @NonNull Consumer<ApiResponse2<T>> consumer) {
        return new ResponseConsumerObserver<>(consumer, allowResponseNull);
    }

    /**
     * Alias of responseObserver(allowResponseNull, consumer), with no added behaviour.
     */
    public static <T> ResponseConsumerObserver<T> createResponseObserver(boolean allowResponseNull, @NonNull Consumer<ApiResponse2<T>> consumer) {
        return responseObserver(allowResponseNull, consumer);
    }

    /**
     * Alias of responseObserver(consumer), so allowResponseNull is true.
     */
    public static <T> ResponseConsumerObserver<T> forResult(@NonNull Consumer<ApiResponse2<T>> consumer) {
        return responseObserver(consumer);
    }

    /**
     * Alias of responseObserver(allowResponseNull, consumer).
     */
    public static <T> ResponseConsumerObserver<T> forResultWithOption(boolean allowResponseNull, @NonNull Consumer<ApiResponse2<T>> consumer) {
        return responseObserver(allowResponseNull, consumer);
    }

    // 失败时先用 toast 显示失败信息，再把响应交给 consumer
    public static <T> ResponseConsumerObserver<T> responseObserverWithToast(boolean allowResponseNull, @NonNull Consumer<ApiResponse2<T>> consumer) {
        // The wrapped lambda becomes the observer's consumer. The failure responses built in
        // onError and deliver therefore pass through this check too, and show a toast whenever
        // isSuccess reports them as unsuccessful.
        return responseObserver(allowResponseNull, response -> {
            if (!response.isSuccess()) {
                ToastUtils.showShort(response.getMsg());
            }
            consumer.accept(response);
        });
    }

    /**
     * Wraps each raw item in ApiResults.success and each error in ApiResults.failure, with no
     * unwrapping, logging or token dispatch.
     */
    public static <T> StreamConsumerObserver<T> streamObserver(@NonNull Consumer<ApiResponse2<T>> consumer) {
        return new StreamConsumerObserver<>(consumer);
    }

    // 校验响应后把响应本身交给 consumer，失败时转成 BBGException 的失败响应
    public static final class ResponseConsumerObserver<T> implements SimpleObserver<ApiResponse2<T>> {
        private final Consumer<ApiResponse2<T>> consumer;
        /**
         * Passed unchanged to ApiResults.unwrapDataChecked for every delivered response.
         */
        private final boolean allowResponseNull;

        public ResponseConsumerObserver(@NonNull Consumer<ApiResponse2<T>> consumer, boolean allowResponseNull) {
            this.consumer = consumer;
            this.allowResponseNull = allowResponseNull;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Requests Integer.MAX_VALUE items once and never requests more, so a Flowable
            // delivers at most that many items to this observer.
            s.request(Integer.MAX_VALUE);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(ApiResponse2<T> response) {
            //用于 Single / Maybe
            deliver(response);
        }

        /**
         * Each item of a multi-item stream is validated and passed to the consumer separately;
         * onComplete adds no further call.
         */
        @Override
        public void onNext(ApiResponse2<T> response) {
            //用于 Observable / Flowable
            handleResult(response);
        }

        @Override
        public void onError(Throwable e) {
            // Logged before conversion, so the original throwable is recorded rather than the
            // BBGException built from it.
            AppLogger.logError(e);
            BBGException bbgException = ApiResults.toBbgException(e);
            TokenStore.dispatchInvalidCode(bbgException.getLongCode());
            consumer.accept(ApiResults.failure(bbgException));
        }

        @Override
        public void onComplete() {
        }

        public void handleResult(ApiResponse2<T> response) {
            deliver(response);
        }

        /**
         * The value returned by unwrapDataChecked is discarded; the call only matters for the
         * BBGException it may throw. The consumer therefore receives either the untouched response
         * or a failure response built from that exception.
         */
        public void deliver(ApiResponse2<T> response) {
            try {
                ApiResults.unwrapDataChecked(response, allowResponseNull);
                consumer.accept(response);
            } catch (BBGException e) {
                TokenStore.dispatchInvalidCode(e.getLongCode());
                consumer.accept(ApiResults.failure(e));
            }
        }
    }

    // 当成功返回时回调给 callback，失败也回调
    public static class DataCallbackObserver<T> implements SimpleObserver<T> {
        private final DataCallback<T> callback;

        private DataCallbackObserver(DataCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * Observable and Flowable items take the same path as a Single or Maybe success, so the
         * callback fires once per item.
         */
        @Override
        public void onNext(@NonNull T data) {
            onSuccess(data);
        }

        @Override
        public void onSubscribe(Subscription s) {
            s.request(Integer.MAX_VALUE);
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onSuccess(@NonNull T t) {
            callback.onCallSuccess(t);
        }

        @Override
        public void onError(Throwable e) {
            // Unlike ResponseConsumerObserver, this path does not log the error.
            BBGException bbgException = ApiResults.toBbgException(e);
            TokenStore.dispatchInvalidCode(bbgException.getLongCode());
            callback.onCallFail(bbgException);
        }

        @Override
        public void onComplete() {

        }
    }


    /**
     * Unwraps each ApiResponse2 with ApiResults.unwrapData and gives the callback the payload, not
     * the response. checkNullResponse decides whether a null payload counts as a failure.
     */
    public static class NullCheckDataObserver<T> implements SimpleObserver<ApiResponse2<T>> {
        private final boolean checkNullResponse;
        private final DataCallback<T> callback;

        private NullCheckDataObserver(boolean checkNullResponse, DataCallback<T> callback) {
            this.checkNullResponse = checkNullResponse;
            this.callback = callback;
        }

        @Override
        public void onNext(@NonNull ApiResponse2<T> apiResponse2) {
            handleResult(apiResponse2);
        }

        @Override
        public void onSubscribe(Subscription s) {
            s.request(Integer.MAX_VALUE);
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onSuccess(@NonNull ApiResponse2<T> response) {
            deliver(response);
        }

        @Override
        public void onError(Throwable e) {
            BBGException bbgException = ApiResults.toBbgException(e);
            TokenStore.dispatchInvalidCode(bbgException.getLongCode());
            callback.onCallFail(bbgException);
        }

        @Override
        public void onComplete() {

        }


        public void handleResult(@NonNull ApiResponse2<T> apiResponse2) {
            deliver(apiResponse2);
        }

        public void deliver(@NonNull ApiResponse2<T> apiResponse2) {
            try {
                // unwrapData reports a failed response by throwing BBGException, which the catch
                // below turns into onCallFail.
                T t = ApiResults.unwrapData(apiResponse2);
                if (checkNullResponse) {
                    if (t == null) {
                        // Example: with checkNullResponse true and a response whose data is null,
                        // the callback gets a BBGException with code -1 and the
                        // bbg_publicbiz_response_data_null text, and onCallSuccess is skipped.
                        // This failure does not go through TokenStore.
                        callback.onCallFail(new BBGException(-1L, StringUtils.getString(R.string.bbg_publicbiz_response_data_null)));
                        return;
                    }
                }
                callback.onCallSuccess(t);
            } catch (BBGException e) {
                TokenStore.dispatchInvalidCode(e.getLongCode());
                callback.onCallFail(e);
            }

        }
    }

    // 同一个实现可同时订阅 Maybe / Observable / Single / Flowable
    public interface SimpleObserver<T> extends MaybeObserver<T>, Observer<T>, SingleObserver<T>, Subscriber<T> {
    }

    /**
     * Adapts a stream of plain values for a consumer that expects ApiResponse2 results.
     */
    public static final class StreamConsumerObserver<T> implements SimpleObserver<T> {

        private final Consumer<ApiResponse2<T>> consumer;

        public StreamConsumerObserver(Consumer<ApiResponse2<T>> consumer) {
            this.consumer = consumer;
        }

        @Override
        public void onSubscribe(Subscription s) {
            s.request(Integer.MAX_VALUE);
        }

        @Override
        public void onNext(T t) {
            onSuccess(t);
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onSuccess(T t) {
            consumer.accept(ApiResults.success(t));
        }

        @Override
        public void onError(Throwable e) {
            // The raw throwable goes to ApiResults.failure without conversion to BBGException, and
            // TokenStore is not notified.
            consumer.accept(ApiResults.failure(e));
        }

        @Override
        public void onComplete() {

        }
    }
}
