package hik.business.bbg.vmphone.entry;

import android.content.Context;
import android.view.View;

/**
 * 根据regionIndexCode显示不同的底部提示信息View
 */
public interface VisitDetailProtocol {

    /**
     * 根据regionIndexCode显示不同的底部提示信息View，预约成功或已预约/登记成功或已登记
     *
     * @param context         context
     * @param regionIndexCode regionIndexCode
     * @return View
     */
    View getViewWithRegionIndexCode(Context context, String regionIndexCode);
}
