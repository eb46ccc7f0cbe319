package hik.bussiness.isms.filemanager.manager;

import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;
import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;

import java.util.List;

/**
 * description：文件管理的MVPContract类
 */
public class FilesManagerContract {
    /**
     * 逻辑
     */
    public interface Presenter extends BasePresenter {
        /**
         * 加载所有的图片（已经分组）
         *
         * @param pictureAdded true:有新增的图片，通知打开的图片详情页
         */
        void loadAllFiles(boolean pictureAdded);

        /**
         * 删除多个图片
         *
         * @param pictures 图片集合
         */
        void delImages(List<LocalPicture> pictures);

        /**
         * 设置编辑状态
         *
         * @param editing 是否编辑状态
         */
        void setEditStatus(boolean editing);
    }

    /**
     * 界面
     */
    public interface View extends BaseView<FilesManagerContract.Presenter> {
        /**
         * 展示所有的图片（按照天分组排列）
         *
         * @param pictureGroups 图片分组后的预览数据
         * @param pictureAdded  是否有新增的图片
         */
        void showAllImages(List<PictureGroup> pictureGroups, boolean pictureAdded);

        /**
         * 设置显示编辑状态
         *
         * @param editing 是否编辑状态
         */
        void showEditStatus(boolean editing);

        /**
         * 当前为空状态
         */
        void showEmpty();

        /**
         * 当前activity是否活动
         *
         * @return 是否可见状态true
         */
        boolean isActive();

    }

}
