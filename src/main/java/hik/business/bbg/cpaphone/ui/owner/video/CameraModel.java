package hik.business.bbg.cpaphone.ui.owner.video;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import hik.business.bbg.cpaphone.data.bean.MonitoryPoint;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.io.File;
import java.util.List;

import unnamed.ApiResponse2;
import unnamed.CpaDisplayUtils;
import unnamed.CpamsSource;
import unnamed.HomeRepository;
import unnamed.PageResult;

public class CameraModel extends RxViewModel {
    private final CpamsSource cameraApi = HomeRepository.getInstance().getCpamsSource();
    private final MutableLiveData<ApiResponse2<PageResult<MonitoryPoint>>> cameraLiveData = new MutableLiveData<>();
    private final String communityCode = HomeRepository.getInstance().getHomeCache().getCurrentRoomName();
    private int pageIndex;
    private boolean refreshing;

    public MutableLiveData<ApiResponse2<PageResult<MonitoryPoint>>> getCameraLiveData() {
        return cameraLiveData;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void loadCameras(boolean refresh, @Nullable String keyword) {
        if (TextUtils.isEmpty(communityCode)) {
            cameraLiveData.setValue(new ApiResponse2<>("-1", "无法获取社区信息"));
            return;
        }
        this.refreshing = refresh;
        if (refresh) {
            pageIndex = 0;
        }
        cameraApi
                .getCameras(communityCode, ++pageIndex, 20, keyword)
                .map(CameraModel::attachThumbnails)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(this::postResult));
    }

    private static ApiResponse2<PageResult<MonitoryPoint>> attachThumbnails(ApiResponse2<PageResult<MonitoryPoint>> resp) throws Exception {
        PageResult<MonitoryPoint> pageResult = resp.getData();
        if (pageResult != null) {
            // 本地缓存的截图图片与cameraIndexCode有关，可以通过cameraIndexCode匹配截图的图片。
            List<MonitoryPoint> list = pageResult.getList();
            if (list != null && list.size() > 0) {
                File[] previewFiles = CpaDisplayUtils.listPreviewFiles();
                if (previewFiles != null && previewFiles.length > 0) {
                    for (MonitoryPoint monitoryPoint : list) {
                        String cameraIndexCode = monitoryPoint.getCameraIndexCode();
                        if (cameraIndexCode == null) {
                            continue;
                        }
                        String fileName = CpaDisplayUtils.findLatestThumbnail(cameraIndexCode, previewFiles);
                        monitoryPoint.getCameraInfo().setThumbnail(fileName);
                    }
                }
            }
        }
        return resp;
    }

    private void postResult(ApiResponse2<PageResult<MonitoryPoint>> response) {
        cameraLiveData.setValue(response);
        if (pageIndex > 1 && !response.isSuccess()) {
            pageIndex--;
        }
    }
}
