/*
 * Gives callers an item's room bill package without needing the item's concrete type.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.item;

import hik.business.ebg.cpmphone.data.bean.RoomBillPackage;

public interface PackageProvider {

    RoomBillPackage getRoomBillPackage();
}
