// Stand-in for the face detector SDK's face data source (not available); written from its callers.
package hik.common.isms.facedetect.data;

public interface FaceDetectDataSource {
    /** Uploads a person's face picture (JPEG bytes) under the ticket. */
    void upLoadPersonFacePicWithPersonId(String personId, String phone, String ticket, byte[] picture, InfoCallback<String> callback);
}
