package hik.business.bbg.ctphone.data.api;

import hik.business.bbg.ctphone.data.bean.CallSignalParam;
import hik.business.bbg.ctphone.data.bean.CallSignalResponse;
import hik.business.bbg.ctphone.data.bean.CallStatusResponse;
import hik.business.bbg.ctphone.data.bean.RemoteControlDoor;
import hik.business.bbg.ctphone.data.bean.UnlockResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * 萤石开放平台透传到门口机的可视对讲接口
 */
public interface CallInApi {

    @POST("api/hikvision/ISAPI/VideoIntercom/callSignal?format=json")
    Call<CallSignalResponse> callSignal(@Body CallSignalParam param,
                                        @Header("EZO-DeviceSerial") String deviceSerial,
                                        @Header("EZO-AccessToken") String accessToken);

    @GET("api/hikvision/ISAPI/VideoIntercom/callStatus?format=json")
    Call<CallStatusResponse> callStatus(@Header("EZO-DeviceSerial") String deviceSerial,
                                        @Header("EZO-AccessToken") String accessToken);

    @PUT("api/hikvision/ISAPI/AccessControl/RemoteControl/door/1")
    Call<UnlockResponse> remoteControl(@Body RemoteControlDoor param,
                                       @Header("EZO-DeviceSerial") String deviceSerial,
                                       @Header("EZO-AccessToken") String accessToken);
}
