/*
 * Connects the local file view to LocalFileDataSource. It loads date-grouped pictures and videos
 * and forwards them to the view, and after a deletion batch it reloads the whole list. Every view
 * call is guarded by isActive, so results that arrive after the view is gone are dropped.
 */
package unnamed;

import hik.bussiness.isms.filemanager.data.FileDataSource;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;
import hik.bussiness.isms.filemanager.manager.FilesManagerContract;

import java.util.List;

/**
 * <p>
 * 本地文件管理 逻辑控制类
 */

public class FilesManagerPresenter implements FilesManagerContract.Presenter {

    private FilesManagerContract.View view;
    private FileDataSource dataSource;

    public FilesManagerPresenter(FilesManagerContract.View view) {
        this.view = view;
        // The presenter registers itself with the view while being constructed, so the view can
        // call back as soon as this constructor returns.
        view.setPresenter(this);

        dataSource = new LocalFileDataSource();
    }

    @Override
    public void loadAllFiles(final boolean pictureAdded) {
        dataSource.loadAllImages(new FileDataSource.CallBack() {

            @Override
            public void onSuccess(List<PictureGroup> pictureGroups) {
                if (view.isActive()) {
                    // pictureAdded is passed through unchanged, letting the view tell a refresh
                    // after a newly added picture from a plain load.
                    view.showAllImages(pictureGroups, pictureAdded);
                }
            }

            @Override
            public void onFailed() {
                if (view.isActive()) {
                    // This path also covers an empty library, because the data source's mapping
                    // step produces no list when nothing can be grouped.
                    view.showEmpty();
                }

            }
        });
    }

    @Override
    public void setEditStatus(boolean editing) {
        if (view.isActive()) {
            view.showEditStatus(editing);
        }
    }

    @Override
    public void delImages(List<LocalPicture> pictureList) {
        dataSource.delImages(pictureList, new FileDataSource.DelCallBack() {

            @Override
            public void onComplete() {
                // Reloads after each deletion batch, even if some deletions failed, with no picture
                // added.
                loadAllFiles(false);
            }
        });
    }
}
