package hik.bussiness.isms.filemanager.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地图片或录像：录像的 imagePath 为封面，videoPath 为录像文件
 */
public class LocalPicture implements Parcelable {
    public enum ImageType { PICTURE, VIDEO }

    private String tag;
    private String name;
    private String date;
    private long lastModified;
    private String thumbnailsPath;
    private String imagePath;
    private String videoPath;
    private ImageType type;
    private boolean selected;

    public LocalPicture() {
    }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public long getLastModified() { return lastModified; }

    public void setLastModified(long lastModified) { this.lastModified = lastModified; }

    public String getThumbnailsPath() { return thumbnailsPath; }

    public void setThumbnailsPath(String thumbnailsPath) { this.thumbnailsPath = thumbnailsPath; }

    public String getImagePath() { return imagePath; }

    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    public String getVideoPath() { return videoPath; }

    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }

    public ImageType getType() { return type; }

    public void setType(ImageType type) { this.type = type; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    protected LocalPicture(Parcel in) {
        tag = in.readString();
        name = in.readString();
        date = in.readString();
        lastModified = in.readLong();
        thumbnailsPath = in.readString();
        imagePath = in.readString();
        videoPath = in.readString();
        int t = in.readInt();
        type = t < 0 ? null : ImageType.values()[t];
        selected = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(name);
        dest.writeString(date);
        dest.writeLong(lastModified);
        dest.writeString(thumbnailsPath);
        dest.writeString(imagePath);
        dest.writeString(videoPath);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalPicture> CREATOR = new Creator<LocalPicture>() {
        @Override
        public LocalPicture createFromParcel(Parcel in) {
            return new LocalPicture(in);
        }

        @Override
        public LocalPicture[] newArray(int size) {
            return new LocalPicture[size];
        }
    };
}
