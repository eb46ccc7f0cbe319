/*
 * Declares the Retrofit endpoints for notice and announcement details, for marking a notice as
 * read and for fetching announcement pictures. Each call POSTs its request object as the body and
 * emits one ApiResponse2 through an RxJava Single.
 */
package hik.business.ebg.cmasphone.data.api;

import hik.business.ebg.cmasphone.data.bean.AnnounceDetail;
import hik.business.ebg.cmasphone.data.bean.AnnouncePictures;
import hik.business.ebg.cmasphone.data.bean.DetailReq;
import hik.business.ebg.cmasphone.data.bean.PictureReq;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

import unnamed.ApiResponse2;

public interface CmasApi {
    /**
     * Notice and announcement details take the same request and return the same result type; only
     * the path differs.
     */
    @POST("/cmas/api/app/v1/notice/detail")
    Single<ApiResponse2<AnnounceDetail>> getNoticeDetail(@Body DetailReq req);

    @POST("/cmas/api/app/v1/announce/detail")
    Single<ApiResponse2<AnnounceDetail>> getAnnounceDetail(@Body DetailReq req);

    /**
     * The payload is typed as Object, so callers can only check the response status.
     */
    @POST("/cmas/api/app/v1/notice/read")
    Single<ApiResponse2<Object>> read(@Body DetailReq req);

    @POST("/cmas/api/app/v1/announce/pictures")
    Single<ApiResponse2<AnnouncePictures>> getPictures(@Body PictureReq req);
}
