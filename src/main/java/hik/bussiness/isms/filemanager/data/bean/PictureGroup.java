package hik.bussiness.isms.filemanager.data.bean;

import java.util.List;

/**
 * 同一天(yyyy-MM-dd)的图片和录像
 */
public class PictureGroup {
    private final String dateInfo;
    private final List<LocalPicture> pictures;

    public PictureGroup(String dateInfo, List<LocalPicture> pictures) {
        this.dateInfo = dateInfo;
        this.pictures = pictures;
    }

    public String getDateInfo() {
        return dateInfo;
    }

    public int getGroupSize() {
        return pictures.size();
    }

    public List<LocalPicture> getThumbnailList() {
        return pictures;
    }
}
