// Stand-in for the face detector SDK's data source factory (not available): the face SDK is a device SDK,
// so the upload is a plain stand-in that reports success for a picture and an error for none.
package hik.common.isms.facedetect.data;

import hik.common.isms.corewrapper.HikApiException;

public final class FaceDataInject {
    private FaceDataInject() {
    }

    public static FaceDetectDataSource provideRemoteFaceDetectDataSource() {
        return (personId, phone, ticket, picture, callback) -> {
            if (picture == null || picture.length == 0) {
                callback.onError(new HikApiException("no picture"));
            } else {
                callback.onSuccess(personId);
            }
        };
    }
}
