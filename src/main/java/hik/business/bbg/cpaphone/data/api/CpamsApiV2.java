package hik.business.bbg.cpaphone.data.api;

import hik.business.bbg.cpaphone.data.bean.RequiredField;
import hik.business.bbg.cpaphone.data.bean.RoomRequest;
import hik.business.bbg.cpaphone.data.bean.RoommateItem;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import unnamed.ApiResponse2;
import unnamed.PageResult;

/**
 * The cpams API of version 1 and later (the version itself is asked here).
 */
public interface CpamsApiV2 {

    @GET("api/configService/v1/version")
    Single<ApiResponse2<Integer>> getVersion();

    @POST("api/personHomeService/v2/persons")
    Single<ApiResponse2<String>> addRoomV2(@Body RoomRequest request);

    @GET("api/personHomeService/v2/roomPersons")
    Single<ApiResponse2<PageResult<RoommateItem>>> getPersonsV2(@Query("roomCode") String roomCode, @Query("withFace") int withFace);

    @GET("api/configService/v1/requiredFields")
    Single<ApiResponse2<RequiredField>> getRequiredFields();
}
