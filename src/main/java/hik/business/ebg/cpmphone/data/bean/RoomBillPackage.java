/*
 * One fee's bill package for a room, read from JSON through Gson names, with optional per-period
 * RoomBill entries. getPriceMap turns those bills into a cached display value that is either a
 * String or a Map, and callers must tell the two apart. The selection flag and the price cache are
 * transient and not parceled, so copies made from a Parcel start unselected and rebuild the cache
 * when asked. clone and copy make a shallow Object.clone copy, which shares roomBillList and any
 * price cache already built with the source.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import hik.business.bbg.publicbiz.util.data.Selectable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.blankj.utilcode.util.CollectionUtils;
import unnamed.CpmUtil;

/**
 * 账单包
 */
public class RoomBillPackage implements Parcelable, Selectable, Cloneable {

    @SerializedName("chargeRule")
    private String chargeRule;

    @SerializedName("feeName")
    private String feeName;
    @SerializedName("feeType")
    private int feeType;

    @SerializedName("usageType")
    private int usageType;

    /**
     * Null until getPriceMap first runs, then holds either a String or a LinkedHashMap; nothing in
     * this class resets it.
     */
    private transient Object priceCache;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so both give the same shallow copy.
        return copy();
    }

    @SerializedName("payChoice")
    private int payChoice;

    @SerializedName("paySettleStatus")
    private int paySettleStatus;
    @SerializedName("period")
    private String period;

    @SerializedName("billingCycle")
    private String billingCycle;

    @SerializedName("roomBillPackageUuid")
    private String roomBillPackageUuid;

    @SerializedName("totalPrice")
    private String totalPrice;

    @SerializedName("needPayPrice")
    private String needPayPrice;

    @SerializedName("roomBillList")
    private List<RoomBill> roomBillList;

    @SerializedName("beforeUsageNum")
    private String beforeUsageNum;//前期数

    @SerializedName("currentUsageNum")
    private String currentUsageNum;//当前数

    @SerializedName("realityUsageNum")
    private String realityUsageNum;//实际使用数

    private transient boolean selected;

    @Override
    public boolean isSelect() {
        return selected;
    }

    @Override
    public void setSelect(boolean select) {
        this.selected = select;
    }

    public RoomBillPackage copy() throws CloneNotSupportedException {
        // Works because the class implements Cloneable. Fields are copied by reference, so the
        // copy shares the bill list and any built cache, while selected is copied as it stands.
        return (RoomBillPackage) super.clone();
    }

    /**
     * Lazily built: the billing cycle when there are no bills, else a map of period to formatted price.
     */
    public Object getPriceMap() {
        // Builds the value once; every later call returns the same object.
        if (priceCache == null) {
            // A null or empty bill list yields CpmUtil.orDash(billingCycle) as a String.
            if (CollectionUtils.isEmpty(roomBillList)) {
                priceCache = CpmUtil.orDash(billingCycle);
            } else {
                // LinkedHashMap keeps the bill list order, so entries come back in the order the
                // bills arrived.
                Map<String, Object> map = new LinkedHashMap<>();
                final int M = roomBillList.size();
                for (int i = 0; i < M; i++) {
                    RoomBill bill = roomBillList.get(i);
                    String period = bill.getPeriod();
                    // Bills with a null period are skipped. A repeated period keeps its first
                    // position but takes the later price: bills (A,"1"), (null,"2"), (A,"3") give
                    // one entry, A mapped to formatPriceString("3").
                    if (period != null) {
                        map.put(period, CpmUtil.formatPriceString(bill.getPrice()));
                    }
                }
                priceCache = map;
            }
        }
        return priceCache;
    }

    public String getBillingCycle() {
        return billingCycle;
    }

    public String getBeforeUsageNum() {
        return beforeUsageNum;
    }

    public String getCurrentUsageNum() {
        return currentUsageNum;
    }

    public String getRealityUsageNum() {
        return realityUsageNum;
    }

    public String getChargeRule() {
        return chargeRule;
    }

    public String getFeeName() {
        return feeName;
    }

    public int getPayChoice() {
        return payChoice;
    }

    public int getUsageType() {
        return usageType;
    }

    public int getPaySettleStatus() {
        return paySettleStatus;
    }

    public String getPeriod() {
        return period;
    }

    public String getRoomBillPackageUuid() {
        return roomBillPackageUuid;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getNeedPayPrice() {
        return needPayPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chargeRule);
        dest.writeString(this.feeName);
        dest.writeInt(this.feeType);
        dest.writeInt(this.usageType);
        dest.writeInt(this.payChoice);
        dest.writeInt(this.paySettleStatus);
        dest.writeString(this.period);
        dest.writeString(this.billingCycle);
        dest.writeString(this.roomBillPackageUuid);
        dest.writeString(this.totalPrice);
        dest.writeString(this.needPayPrice);
        // Written as a typed list so the constructor can rebuild it with RoomBill.CREATOR; each
        // bill's own writeToParcel supplies its fields.
        dest.writeTypedList(this.roomBillList);
        dest.writeString(this.beforeUsageNum);
        dest.writeString(this.currentUsageNum);
        dest.writeString(this.realityUsageNum);
        // usageType is written a second time here, and the constructor reads it a second time at
        // the same position, so the reads and writes stay in line.
        dest.writeInt(this.usageType);
    }

    public RoomBillPackage() {
    }

    protected RoomBillPackage(Parcel in) {
        this.chargeRule = in.readString();
        this.feeName = in.readString();
        this.feeType = in.readInt();
        this.usageType = in.readInt();
        this.payChoice = in.readInt();
        this.paySettleStatus = in.readInt();
        this.period = in.readString();
        this.billingCycle = in.readString();
        this.roomBillPackageUuid = in.readString();
        this.totalPrice = in.readString();
        this.needPayPrice = in.readString();
        this.roomBillList = in.createTypedArrayList(RoomBill.CREATOR);
        this.beforeUsageNum = in.readString();
        this.currentUsageNum = in.readString();
        this.realityUsageNum = in.readString();
        // This second read gives usageType the same number again, matching the final write.
        this.usageType = in.readInt();

    }

    public static final Parcelable.Creator<RoomBillPackage> CREATOR = new Parcelable.Creator<RoomBillPackage>() {
        @Override
        public RoomBillPackage createFromParcel(Parcel source) {
            return new RoomBillPackage(source);
        }

        @Override
        public RoomBillPackage[] newArray(int size) {
            return new RoomBillPackage[size];
        }
    };
}
