package hik.business.ebg.cmasphone.data.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 头条图片分页数据
 */
@Keep
public final class AnnouncePictures {
    /**
     * Shown for items without a picture, and alone when the list is empty.
     */
    private String defaultPic;
    private List<AnnounceListItem> appAnnounceData;

    public String getDefaultPic() {
        return defaultPic;
    }

    public List<AnnounceListItem> getAppAnnounceData() {
        return appAnnounceData;
    }

    public void setAppAnnounceData(List<AnnounceListItem> appAnnounceData) {
        this.appAnnounceData = appAnnounceData;
    }
}
