package hik.business.bbg.cpaphone.data.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import unnamed.ApiResponse2;
import unnamed.QrCodeRequest;
import unnamed.QrCodeResponse;

/**
 * The cis service: the resident's passage QR code.
 */
public interface CISApi {

    @POST("api/qrcodeService/v1/qrcode")
    Call<ApiResponse2<QrCodeResponse>> generateQRCode(@Header("userId") String user, @Header("userIndexCode") String userId,
                                                       @Body QrCodeRequest request);
}
