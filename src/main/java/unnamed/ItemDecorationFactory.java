/*
 * Builds a LinearItemDecoration from four margins given in dp, converting each to pixels with the
 * application context.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.hipublic.base.recycler.LinearItemDecoration;
import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * RecyclerView ItemDecoration 创建工厂类
 */
public class ItemDecorationFactory {

    /**
     * 创建线性ItemDecoration，值为 0 的间距不做转换
     * @return ItemDecoration实例
     */
    public static RecyclerView.ItemDecoration create(int leftDp, int topDp, int rightDp, int bottomDp) {
        HiFrameworkApplication app = HiFrameworkApplication.getInstance();
        
        // 转换为像素
        int leftPx = (leftDp == 0) ? 0 : DensityUtil.toPixels(app, leftDp);
        int topPx = (topDp == 0) ? 0 : DensityUtil.toPixels(app, topDp);
        int rightPx = (rightDp == 0) ? 0 : DensityUtil.toPixels(app, rightDp);
        int bottomPx = (bottomDp == 0) ? 0 : DensityUtil.toPixels(app, bottomDp);
        
        return new LinearItemDecoration(leftPx, topPx, rightPx, bottomPx);
    }
}
