/*
 * Roles with their numeric codes, each owning the RepairStatusV2 states it may show; the three
 * sets together hold every RepairStatusV2 constant exactly once.
 */
package hik.business.ebg.cpmphone.data.enums;

import java.util.EnumSet;

/**
 * desc : 角色
 */

public enum Role {

    manager(1, EnumSet.of(
            RepairStatusV2.manager_unreceive,
            RepairStatusV2.manager_unhandled,
            RepairStatusV2.manager_under_repair,
            RepairStatusV2.manager_complete,
            RepairStatusV2.manager_abort)),

    repairman(2, EnumSet.of(
            RepairStatusV2.repairman_unreceive,
            RepairStatusV2.repairman_repair,
            RepairStatusV2.repairman_complete,
            RepairStatusV2.repairman_return)),

    owner(3, EnumSet.of(
            RepairStatusV2.owner_unhandled,
            RepairStatusV2.owner_under_repair,
            RepairStatusV2.owner_aborted,
            RepairStatusV2.owner_unrated,
            RepairStatusV2.owner_complete));

    public final int value;
    /**
     * EnumSet iterates in RepairStatusV2 declaration order, and the set is shared by every caller
     * reading this constant.
     */
    public final EnumSet<RepairStatusV2> statusSet;

    Role(int value, EnumSet<RepairStatusV2> statusSet) {
        this.value = value;
        this.statusSet = statusSet;
    }
}
