/*
 * Retrofit interface that posts an MpsConfigRequest to the CNAS message delivery endpoint.
 */
package hik.ebg.owner.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import unnamed.ApiResponse2;
import unnamed.MpsConfigRequest;

public interface CnasApi {

    @POST("/cnas/api/v1/message/delivery")
    public Call<ApiResponse2<Object>> transMpsConfig(@Body MpsConfigRequest mpsConfigRequest);

}
