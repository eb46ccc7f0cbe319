/*
 * Retrofit call-adapter factory that lets service methods return LiveData of an ApiResponse2 type.
 * get claims only such return types. The nested adapter wraps each Call in a LiveData that
 * enqueues the request the first time it gains an active observer, then posts either the body or a
 * synthetic error envelope.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 针对LiveData的接口的设计
 */

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Nullable
    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType,
                                 @NonNull Annotation[] annotations,
                                 @NonNull Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so the next
        // registered factory is asked.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }

        Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (!(responseType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }

        // The element type is also handed to Retrofit as responseType, so the converter parses the
        // body into ApiResponse2. This check is what lets the error envelope be cast to R below.
        if (getRawType(responseType) != ApiResponse2.class) {
            throw new IllegalArgumentException("type must has code, data, msg fields");
        }

        return new LiveDataCallAdapter<>(responseType);
    }

    static class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<R>> {

        private final Type responseType;

        public LiveDataCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public LiveData<R> adapt(@NonNull Call<R> call) {
            return toLiveData(call);
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @SuppressWarnings("unused")
        public LiveData<R> toLiveData(@NonNull final Call<R> call) {
            return new LiveData<R>() {
                private AtomicBoolean stated = new AtomicBoolean(false);

                @Override
                public void onActive() {
                    super.onActive();
                    // The flag makes each LiveData run its call once. When observers leave and
                    // return, onActive runs again but the request is not re-enqueued.
                    if (stated.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(@NonNull Call<R> call, @NonNull Response<R> response) {
                                R body = response.body();
                                // Retrofit gives a null body for non-2xx responses. Routing that
                                // case through onFailure means observers always receive a non-null
                                // envelope.
                                if (body == null) {
                                    onFailure(call, new Throwable("response body is null"));
                                } else {
                                    postValue(body);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<R> call, @NonNull Throwable t) {
                                // Failures become an envelope with code "-2" and the throwable's
                                // message. postValue is used because it can be called from any
                                // thread.
                                postValue(
                                        (R) new ApiResponse2<>("-2", t.getMessage())
                                );
                            }
                        });
                    }
                }
            };
        }
    }
}
