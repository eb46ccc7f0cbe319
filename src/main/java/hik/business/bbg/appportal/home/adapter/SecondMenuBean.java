package hik.business.bbg.appportal.home.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group title and the keys of its menus, handed to a more-menu page in its arguments.
 */
public class SecondMenuBean implements Parcelable {
    private final String title;
    private final List<String> menu;

    public SecondMenuBean(String title, List<String> menu) {
        this.title = title;
        this.menu = menu;
    }

    protected SecondMenuBean(Parcel in) {
        title = in.readString();
        menu = in.createStringArrayList();
    }

    public String getTitle() {
        return title;
    }

    public List<String> getMenu() {
        return menu == null ? new ArrayList<>() : menu;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(menu);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecondMenuBean> CREATOR = new Creator<SecondMenuBean>() {
        @Override
        public SecondMenuBean createFromParcel(Parcel in) {
            return new SecondMenuBean(in);
        }

        @Override
        public SecondMenuBean[] newArray(int size) {
            return new SecondMenuBean[size];
        }
    };
}
