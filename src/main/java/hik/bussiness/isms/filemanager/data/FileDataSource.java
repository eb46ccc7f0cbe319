package hik.bussiness.isms.filemanager.data;

import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;

import java.util.List;

/**
 * 本地文件数据源
 */
public interface FileDataSource {
    /** Loads the pictures and clips, grouped by date. */
    void loadAllImages(CallBack callBack);

    void delImages(List<LocalPicture> pictures, DelCallBack callBack);

    interface CallBack {
        void onSuccess(List<PictureGroup> pictureGroups);

        void onFailed();
    }

    interface DelCallBack {
        void onComplete();
    }
}
