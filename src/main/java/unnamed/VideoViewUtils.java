/*
 * Helpers for video screens. One copies a CameraInfo into a ResourceBean and forces the channel
 * number to at least 1. The other shows a QMUIEmptyView with a hint, an optional drawable above
 * the title text, and white 12sp title text.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import hik.business.ebg.video.R;
import hik.business.ebg.video.bean.CameraInfo;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

public class VideoViewUtils {
    public static ResourceBean toResourceBean(@NonNull CameraInfo cameraInfo) {
        ResourceBean resourceBean = new ResourceBean();
        resourceBean.setIndexCode(cameraInfo.getIndexCode());
        resourceBean.setName(cameraInfo.getName());
        resourceBean.setDecodeTag(cameraInfo.getDecodeTag());
        resourceBean.setTransType(cameraInfo.getTransType());
        resourceBean.setParentIndexCode(cameraInfo.getParentIndexCode());
        resourceBean.setChannelNo(cameraInfo.getChannelNo());
        // A channel number of 0 or below becomes 1; for example 0 gives 1, while 3 stays 3.
        if (resourceBean.getChannelNo() <= 0) {
            resourceBean.setChannelNo(1);
        }
        return resourceBean;
    }

    public static void setEmptyView(QMUIEmptyView emptyView, String hint, int drawableId, int left, int top, int right, int bottom) {
        Drawable drawable = ContextCompat.getDrawable(emptyView.getContext(), drawableId);
        // The drawable is resolved from the empty view's context; a null result leaves the title
        // with no top drawable.
        setEmptyViewDrawable(emptyView, hint, drawable, left, top, right, bottom);
    }

    public static void setEmptyViewDrawable(QMUIEmptyView emptyView, String hint, Drawable drawable, int left, int top, int right, int bottom) {
        emptyView.setVisibility(View.VISIBLE);
        TextView title = emptyView.findViewById(R.id.empty_view_title);
        if (drawable != null) {
            // setCompoundDrawables uses these bounds directly instead of the drawable's own size;
            // for example 0, 0, 48, 48 draws a 48 by 48 pixel icon.
            drawable.setBounds(left, top, right, bottom);
            title.setCompoundDrawablePadding(SizeUtils.dp2px(4f));
            title.setCompoundDrawables(null, drawable, null, null);
        }
        title.setTextSize(12f);
        // -1 as an ARGB int is opaque white.
        title.setTextColor(-1);
        emptyView.show(hint, null);
    }
}
