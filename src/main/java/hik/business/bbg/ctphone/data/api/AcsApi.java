package hik.business.bbg.ctphone.data.api;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import unnamed.ApiResponse2;
import unnamed.DoorControlParam;
import unnamed.DoorItem;

/**
 * 门禁服务 (acs): 门禁点反控
 */
public interface AcsApi {

    @POST("/acs/api/v1/door/doControl")
    Single<ApiResponse2<List<DoorItem>>> doorControl(@Body DoorControlParam param);
}
