/*
 * Immutable pair of room code and room name, both set once in the constructor and exposed as
 * public final fields. It is parceled as these two strings in that order, and the Parcel
 * constructor reads them back the same way.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class Room implements Parcelable {
    public final String roomCode;
    public final String roomName;

    public Room(String roomCode, String roomName) {
        this.roomCode = roomCode;
        this.roomName = roomName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomCode);
        dest.writeString(this.roomName);
    }

    /**
     * Reads roomCode first and roomName second to match writeToParcel.
     */
    protected Room(Parcel in) {
        this.roomCode = in.readString();
        this.roomName = in.readString();
    }

    public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
