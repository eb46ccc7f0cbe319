// Stand-in for the face detector SDK's result callback (not available); written from its callers.
package hik.common.isms.facedetect.data;

import hik.common.isms.corewrapper.HikApiException;

public interface InfoCallback<T> {
    void onSuccess(T result);

    void onError(HikApiException e);
}
