/*
 * Describes repair states as seen by three roles, repairman, owner and manager, each constant
 * carrying a code plus name, icon, color and description resources. Codes restart at 1 in each
 * role group, so a code alone is ambiguous and must be read together with the role; Role groups
 * the constants for that. Several states share resources across groups, so changing one resource
 * id can change more than one screen.
 */
package hik.business.ebg.cpmphone.data.enums;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import hik.business.ebg.cpmphone.R;

/**
 * desc : 报修状态
 */

public enum RepairStatusV2 {

    /**
     * Repairman states use codes 1 to 4; this one's name resource differs from manager_unreceive
     * even though both carry code 1.
     */
    repairman_unreceive(
            1,
            R.string.cpmphone_repair_unaccept,
            R.mipmap.ebg_cpmphone_ic_01,
            R.color.ebg_cpmphone_color_01,
            R.string.cpmphone_desc_unaccept_repairman),
    repairman_repair(
            2,
            R.string.cpmphone_repair_under_repair,
            R.mipmap.ebg_cpmphone_ic_02,
            R.color.ebg_cpmphone_color_02,
            R.string.cpmphone_desc_under_repair_repairman),
    repairman_complete(
            3,
            R.string.cpmphone_repair_complete3,
            R.mipmap.ebg_cpmphone_ic_03,
            R.color.ebg_cpmphone_color_03,
            R.string.cpmphone_desc_complete3),
    repairman_return(
            4,
            R.string.cpmphone_repair_return,
            R.mipmap.ebg_cpmphone_ic_05,
            R.color.ebg_cpmphone_color_05,
            R.string.cpmphone_desc_return),

    /**
     * Owner states use codes 1 to 5; code 3 here means aborted, whereas code 3 is complete for the
     * repairman and under repair for the manager.
     */
    owner_unhandled(
            1,
            R.string.cpmphone_repair_unhandled,
            R.mipmap.ebg_cpmphone_ic_06,
            R.color.ebg_cpmphone_color_06,
            R.string.cpmphone_desc_unhandled),
    owner_under_repair(
            2,
            R.string.cpmphone_repair_under_repair,
            R.mipmap.ebg_cpmphone_ic_02,
            R.color.ebg_cpmphone_color_02,
            R.string.cpmphone_desc_under_repair_owner),
    /**
     * Aborted states pair icon 04 with color 05, the same color that repairman_return uses.
     */
    owner_aborted(
            3,
            R.string.cpmphone_repair_aborted,
            R.mipmap.ebg_cpmphone_ic_04,
            R.color.ebg_cpmphone_color_05,
            R.string.cpmphone_desc_aborted_owner),
    owner_unrated(
            4,
            R.string.cpmphone_repair_unrated,
            R.mipmap.ebg_cpmphone_ic_07,
            R.color.ebg_cpmphone_color_07,
            R.string.cpmphone_desc_unrated),
    /**
     * Unlike the repairman and manager complete states, this one uses its own owner description.
     */
    owner_complete(
            5,
            R.string.cpmphone_repair_complete3,
            R.mipmap.ebg_cpmphone_ic_03,
            R.color.ebg_cpmphone_color_03,
            R.string.cpmphone_desc_complete_owner),


    /**
     * Manager states use codes 1 to 5 and form the only group with both an unreceived and an
     * unhandled state.
     */
    manager_unreceive(
            1,
            R.string.cpmphone_repair_unreceive,
            R.mipmap.ebg_cpmphone_ic_01,
            R.color.ebg_cpmphone_color_01,
            R.string.cpmphone_desc_unreceive_manager),
    manager_unhandled(
            2,
            R.string.cpmphone_repair_unhandled,
            R.mipmap.ebg_cpmphone_ic_06,
            R.color.ebg_cpmphone_color_06,
            R.string.cpmphone_desc_unhandled_manager),
    manager_under_repair(
            3,
            R.string.cpmphone_repair_under_repair,
            R.mipmap.ebg_cpmphone_ic_02,
            R.color.ebg_cpmphone_color_02,
            R.string.cpmphone_desc_under_repair_manager),
    manager_complete(
            4,
            R.string.cpmphone_repair_complete3,
            R.mipmap.ebg_cpmphone_ic_03,
            R.color.ebg_cpmphone_color_03,
            R.string.cpmphone_desc_complete3),
    manager_abort(
            5,
            R.string.cpmphone_repair_aborted,
            R.mipmap.ebg_cpmphone_ic_04,
            R.color.ebg_cpmphone_color_05,
            R.string.cpmphone_desc_aborted);

    /**
     * Code within the role group, not unique across the enum.
     */
    public final int value;
    /**
     * String resource id for the state label; name() still returns the constant identifier.
     */
    @StringRes
    public final int name;
    @DrawableRes
    public final int headIcon;
    @ColorRes
    public final int headColor;
    @StringRes
    public final int description;

    RepairStatusV2(int value, @StringRes int name, @DrawableRes int headIcon, @ColorRes int headColor, @StringRes int description) {
        this.value = value;
        this.name = name;
        this.headIcon = headIcon;
        this.headColor = headColor;
        this.description = description;
    }
}
