package hik.business.ebg.cpmphone.ui.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;

/**
 * 用于管理内容区域的显示接口
 */
public interface LoadingContainer {

    /**
     * @return 获取 TitleBar，App 标准的 TitleBar
     */
    TitleBar getTitleBar();

    /**
     * @return 获取 EmptyView，App 标准的 EmptyView
     */
    EmptyView getEmptyView();

    /**
     * 移除 EmptyView，显示要展示的内容
     *
     * @param fragment 表示内容的 fragment
     */
    void showContent(@NonNull Fragment fragment);
}
