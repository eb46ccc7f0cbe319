/*
 * Parcelable holder pairing one parameter key with a list of string values; AppointProtocol
 * returns a list of these as designated resources, and the presenter attaches them to the
 * appointment request. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them: the key string first, then the string list.
 */
package hik.business.bbg.vmphone.entry;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CommonEnumRecord implements Parcelable {
    private String paramKey;
    private List<String> paramValues;

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public List<String> getParamValues() {
        return paramValues;
    }

    public void setParamValues(List<String> paramValues) {
        this.paramValues = paramValues;
    }


    public CommonEnumRecord() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping the two reads would mix the
     * key and the list. A null list written by writeStringList comes back as null from
     * createStringArrayList.
     */
    protected CommonEnumRecord(Parcel in) {
        paramKey = in.readString();
        paramValues = in.createStringArrayList();
    }

    public static final Creator<CommonEnumRecord> CREATOR = new Creator<CommonEnumRecord>() {
        @Override
        public CommonEnumRecord createFromParcel(Parcel in) {
            return new CommonEnumRecord(in);
        }

        @Override
        public CommonEnumRecord[] newArray(int size) {
            return new CommonEnumRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paramKey);
        dest.writeStringList(paramValues);
    }
}
