package hik.business.bbg.cpaphone.data.api;

import java.util.Map;

import hik.common.isms.facedetect.data.bean.FaceDetectInfo;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import unnamed.ApiResponse;

/**
 * The isfd service: a person's face picture.
 */
public interface ISFDApi {

    @POST("api/personService/v1/facePicture")
    Call<ApiResponse<FaceDetectInfo>> getPersonFacePicInfoById(@Header("Token") String token, @Body Map<String, Object> body);
}
