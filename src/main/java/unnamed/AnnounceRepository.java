/*
 * Builds requests for a paged picture list and for announcement and notice details, and sends each
 * through the API that lookupApi() supplies as an RxJava Single. queryPictures fills its request
 * from GlobalConfig's user type and from ServiceManager's server address, so the host app must set
 * both first. resolveUrl blocks on getMinioUrl() and hands the result to FormatUtils.resolveUrl.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import hik.business.bbg.publicbiz.model.BBGSource;
import hik.business.ebg.cmasphone.data.api.CmasApi;
import hik.business.ebg.cmasphone.data.bean.AnnounceDetail;
import hik.business.ebg.cmasphone.data.bean.AnnouncePictures;
import hik.business.ebg.cmasphone.data.bean.DetailReq;
import hik.business.ebg.cmasphone.data.bean.PictureReq;

import io.reactivex.Single;

@BBGSource.Config(componentId = "cmas", serverType = "cmasweb")
public class AnnounceRepository extends BBGSource<CmasApi> {

    /**
     * 查询头条列表
     *
     * @param pageNo   分页序号
     * @param pageSize 分页大小
     */
    public Single<ApiResponse2<AnnouncePictures>> queryPictures(int pageNo,
                                                                   int pageSize) {
        // GlobalConfig holds 0 until setUserType is called, and 0 lands in the default branch,
        // which throws.
        int userType = GlobalConfig.getUserType();
        PictureReq pictureReq = new PictureReq();
        // Type 1 sends the user id and type 2 sends the person id. Any other value
        // throws.
        switch (userType) {
            case 1:
                pictureReq.setUserId(getUserId());
                break;
            case 2:
                pictureReq.setUserId(getPersonId());
                break;
            default:
                throw new RuntimeException("请在宿主工程中配置用户类型");
        }
        pictureReq.setPageSize(pageSize);
        pictureReq.setUserType(userType);
        pictureReq.setPageNo(pageNo);
        String server = ServiceManager.getInstance().getServerAddress();
        if (!TextUtils.isEmpty(server) && server.length() > 4) {
            pictureReq.setHost(server.substring(server.indexOf(':') + 3, server.lastIndexOf('/')));
            if (server.startsWith("https")) {
                pictureReq.setProtocol("https");
            } else {
                pictureReq.setProtocol("http");
            }
        }
        return lookupApi()
                .flatMap(api -> api.getPictures(pictureReq));
    }


    public Single<ApiResponse2<AnnounceDetail>> getAnnounceDetail(@NonNull DetailReq detailReq) {
        return lookupApi().flatMap(api -> api.getAnnounceDetail(detailReq));
    }

    public Single<ApiResponse2<AnnounceDetail>> getNoticeDetail(@NonNull DetailReq detailReq) {
        return lookupApi().flatMap(api -> api.getNoticeDetail(detailReq));
    }


    public Single<String> getMinioUrl() {
        // Strips every occurrence of that path segment from the returned service URL, so the
        // result can serve as the base for resolveUrl.
        return ServiceManager.getInstance().requestServiceUrl("minio", "minio")
                .map(url -> url.replace("minio/", ""));
    }

    @WorkerThread
    public String resolveUrl(String src) {
        String repo = null;
        try {
            // Blocks the calling thread until the URL lookup finishes. On failure repo stays null,
            // and FormatUtils.resolveUrl then returns src unchanged.
            repo = getMinioUrl().blockingGet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FormatUtils.resolveUrl(repo, src);
    }

}
