/*
 * Maps each repair state code to the string, color and image resources used to show it.
 */
package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import hik.business.ebg.cpmphone.R;

/**
 * desc : 报修状态
 */

public enum RepairStatus {
    /**
     * 未处理
     */
    UNHANDLED(1,
            R.string.cpmphone_repair_unhandled,
            R.color.ebg_cpmphone_state_unhandled,
            R.mipmap.ebg_cpmphone_img_repair_state_unhandled),
    /**
     * 维修中
     */
    UNDER_REPAIR(2,
            R.string.cpmphone_repair_under_repair,
            R.color.ebg_cpmphone_state_under_repair,
            R.mipmap.ebg_cpmphone_img_repair_state_under_repair),
    /**
     * 已维修
     */
    REPAIRED(3,
            R.string.cpmphone_repair_repaired,
            R.color.ebg_cpmphone_state_repaired,
            R.mipmap.ebg_cpmphone_img_repair_state_repaired),
    /**
     * 已中止
     */
    ABORTED(4,
            R.string.cpmphone_repair_aborted,
            R.color.ebg_cpmphone_state_aborted,
            R.mipmap.ebg_cpmphone_img_repair_state_aborted);

    /**
     * Numeric state code, running 1 to 4 in declaration order; no lookup from code to constant is
     * declared here.
     */
    public final int value;
    /**
     * A string resource id, not text: status.name gives this int, while status.name() still
     * returns the constant's identifier such as UNHANDLED.
     */
    @StringRes
    public final int name;
    /**
     * Color resource id used to tint the state's label.
     */
    @ColorRes
    public final int color_2;
    /**
     * Image resource taken from the mipmap folders.
     */
    @DrawableRes
    public final int image;

    RepairStatus(int value, @StringRes int name, @ColorRes int color_2, @DrawableRes int image) {
        this.value = value;
        this.name = name;
        this.color_2 = color_2;
        this.image = image;
    }
}
