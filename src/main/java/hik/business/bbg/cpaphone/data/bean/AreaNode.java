/*
 * AreaNode carries one region record and lets it be shown in search results, where the display
 * text is the region name, and in an index bar, where the sort letter is set from outside through
 * setSortLetter. The same record can be copied with clone or sent through a Parcel. On the Parcel
 * path, writeToParcel writes the fields, and CREATOR then rebuilds the object through the
 * protected Parcel constructor, which reads them back in the same order. The sortLetter value does
 * not take part in that round trip.
 */
package hik.business.bbg.cpaphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.views.indexbar.Indexable;
import hik.business.bbg.searchui.SearchResult;

/**
 * 区域节点
 */
@Keep
public class AreaNode implements SearchResult, Parcelable,Cloneable, Indexable {
    private String createTime;
    /**
     * Number fields are boxed types, so each one can be null. In the Parcel they go through
     * writeValue and readValue, not writeInt or writeLong.
     */
    private Integer disOrder;
    private String indexCode;
    private Long managerPhone;
    private String parentIndexCode;
    private String regionAddr;
    private Integer regionArea;
    private String regionId;
    private String regionManager;
    private String regionName;
    private String regionPath;
    private Integer regionType;
    /**
     * No setter exists for nextRegionType. In this class its only assignment is in the Parcel
     * constructor, so on an instance built with new AreaNode() it stays null.
     */
    private Integer nextRegionType;
    private String remark;
    private String roomPath;
    private String roomPathName;
    private Integer roomStatus;
    private String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getDisOrder() {
        return disOrder;
    }

    public void setDisOrder(Integer disOrder) {
        this.disOrder = disOrder;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public Long getManagerPhone() {
        return managerPhone;
    }

    public void setManagerPhone(Long managerPhone) {
        this.managerPhone = managerPhone;
    }

    public String getParentIndexCode() {
        return parentIndexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        this.parentIndexCode = parentIndexCode;
    }

    public String getRegionAddr() {
        return regionAddr;
    }

    public void setRegionAddr(String regionAddr) {
        this.regionAddr = regionAddr;
    }

    /**
     * Unboxes regionArea to int, so it requires regionArea to be set. A null value throws
     * NullPointerException here.
     */
    public int getRegionArea() {
        return regionArea;
    }

    /**
     * The int parameter is autoboxed, so this setter can never put regionArea back to null.
     */
    public void setRegionArea(int regionArea) {
        this.regionArea = regionArea;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionManager() {
        return regionManager;
    }

    public void setRegionManager(String regionManager) {
        this.regionManager = regionManager;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionPath() {
        return regionPath;
    }

    public void setRegionPath(String regionPath) {
        this.regionPath = regionPath;
    }

    public Integer getRegionType() {
        return regionType;
    }

    public void setRegionType(Integer regionType) {
        this.regionType = regionType;
    }

    public Integer getNextRegionType() {
        return nextRegionType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRoomPath() {
        return roomPath;
    }

    public void setRoomPath(String roomPath) {
        this.roomPath = roomPath;
    }

    public String getRoomPathName() {
        return roomPathName;
    }

    public void setRoomPathName(String roomPathName) {
        this.roomPathName = roomPathName;
    }

    public Integer getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(Integer roomStatus) {
        this.roomStatus = roomStatus;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Shallow copy. This is enough because every field is an immutable String, Integer or Long. If
     * cloning is refused, the same instance is returned, so callers cannot assume a distinct
     * object.
     */
    @Override
    public AreaNode clone() {
        // Starting from this means the catch path returns the receiver itself rather than null.
        AreaNode cloneItem = this;
        try {
            cloneItem = (AreaNode)super.clone();
        } catch (CloneNotSupportedException e) {
            // 无法克隆时返回自身
        }
        return cloneItem;
    }

    @Override
    public @NonNull String[] getDisplayText() {
        // A null regionName is mapped to an empty string, so the array never holds a null element.
        // For example, regionName null gives {""}, and regionName "A" gives {"A"}.
        String name = regionName == null ? "" : regionName;
        return new String[]{ name };
    }

    /**
     * sortLetter is not written to the parcel, so it is null after a round trip through a Parcel.
     * clone does keep it.
     */
    private String sortLetter;

    @Override
    public String getSortLetter() {
        // This returns null until setSortLetter has been called on this instance.
        return sortLetter;
    }

    @Override
    public void setSortLetter(@NonNull String sortLetter) {
        this.sortLetter = sortLetter;
    }

    /**
     * Android looks up this public static field by its name to rebuild AreaNode objects from a
     * Parcel.
     */
    public static final Creator<AreaNode> CREATOR = new Creator<AreaNode>() {
        @Override
        public AreaNode createFromParcel(Parcel source) {
            return new AreaNode(source);
        }

        @Override
        public AreaNode[] newArray(int size) {
            // The new array holds size null entries; callers fill them in.
            return new AreaNode[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor read for read. Boxed fields go
     * through writeValue so that null survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeValue(this.disOrder);
        dest.writeString(this.indexCode);
        // managerPhone is written as a Long, and the constructor casts it back to Long, so
        // changing the field type means changing both casts.
        dest.writeValue(this.managerPhone);
        dest.writeString(this.parentIndexCode);
        dest.writeString(this.regionAddr);
        dest.writeValue(this.regionArea);
        dest.writeString(this.regionId);
        dest.writeString(this.regionManager);
        dest.writeString(this.regionName);
        dest.writeString(this.regionPath);
        dest.writeValue(this.regionType);
        dest.writeValue(this.nextRegionType);
        dest.writeString(this.remark);
        dest.writeString(this.roomPath);
        dest.writeString(this.roomPathName);
        dest.writeValue(this.roomStatus);
        dest.writeString(this.updateTime);
    }

    /**
     * All fields start as null, including regionArea, so getRegionArea throws until setRegionArea
     * is called.
     */
    public AreaNode() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reordering either side shifts
     * every later field.
     */
    protected AreaNode(Parcel in) {
        this.createTime = in.readString();
        // The Integer cast only succeeds if the value at this position was written by
        // writeValue(disOrder). If the order shifts on either side, this cast can fail, or the
        // wrong field can be filled.
        this.disOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.indexCode = in.readString();
        this.managerPhone = (Long) in.readValue(Long.class.getClassLoader());
        this.parentIndexCode = in.readString();
        this.regionAddr = in.readString();
        // A regionArea that was null when written comes back null here, so getRegionArea on the
        // rebuilt object still throws.
        this.regionArea = (Integer) in.readValue(Integer.class.getClassLoader());
        this.regionId = in.readString();
        this.regionManager = in.readString();
        this.regionName = in.readString();
        this.regionPath = in.readString();
        this.regionType = (Integer) in.readValue(Integer.class.getClassLoader());
        // This is the one place in the class that gives nextRegionType a value.
        this.nextRegionType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.remark = in.readString();
        this.roomPath = in.readString();
        this.roomPathName = in.readString();
        this.roomStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        // updateTime is the last field read, which matches the last write in writeToParcel. A new
        // field has to be added after it on both sides.
        this.updateTime = in.readString();
    }
}
