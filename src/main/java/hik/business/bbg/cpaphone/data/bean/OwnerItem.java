/*
 * Holds one owner search result: person id and name, phone, room path names, unit codes and room
 * id. The search UI can show it through SearchResult, and Android components can pass it between
 * each other as a Parcelable. getDisplayText always returns a single empty string, so the item
 * carries no display text of its own.
 */
package hik.business.bbg.cpaphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import hik.business.bbg.searchui.SearchResult;

/**
 * 业务实体
 */
@Keep
public class OwnerItem implements SearchResult, Parcelable {

    private String personId;
    private String personName;
    /**
     * A boxed Long lets a missing phone be null, and writeValue/readValue keep that null through a
     * parcel.
     */
    private Long phone;
    private String roomPathNames;
    private String unitCodes;
    private String roomId;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    @Override
    public @NonNull String[] getDisplayText() {
        return new String[]{
                ""
        };
    }

    public OwnerItem() {

    }

    public Long getPhone() {
        return phone;
    }

    public void setPhone(Long phone) {
        this.phone = phone;
    }

    public String getRoomPathNames() {
        return roomPathNames;
    }

    public void setRoomPathNames(String roomPathNames) {
        this.roomPathNames = roomPathNames;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUnitCodes() {
        return unitCodes;
    }

    public void setUnitCodes(String unitCodes) {
        this.unitCodes = unitCodes;
    }

    /**
     * Android rebuilds instances from a parcel through CREATOR, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<OwnerItem> CREATOR = new Creator<OwnerItem>() {
        @Override
        public OwnerItem createFromParcel(Parcel source) {
            return new OwnerItem(source);
        }

        @Override
        public OwnerItem[] newArray(int size) {
            return new OwnerItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and must be read back in the same order by the Parcel
        // constructor, or values land in the wrong fields.
        dest.writeValue(this.phone);
        dest.writeString(this.personId);
        dest.writeString(this.personName);
        dest.writeString(this.roomPathNames);
        dest.writeString(this.unitCodes);
        dest.writeString(this.roomId);
    }

    protected OwnerItem(Parcel in) {
        this.phone = (Long) in.readValue(Long.class.getClassLoader());
        this.personId = in.readString();
        this.personName = in.readString();
        this.roomPathNames = in.readString();
        this.unitCodes = in.readString();
        this.roomId = in.readString();
    }
}
