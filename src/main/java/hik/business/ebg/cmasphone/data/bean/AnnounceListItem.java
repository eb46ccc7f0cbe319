package hik.business.ebg.cmasphone.data.bean;

import androidx.annotation.Keep;

/**
 * 头条列表项; viewType 1 is a date header row added by the list screen.
 */
@Keep
public final class AnnounceListItem {
    private String articleId;
    private String title;
    private String time;
    private String pictureUrl;
    private String announceType;
    private String announceSource;
    private transient int viewType;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getAnnounceType() {
        return announceType;
    }

    public String getAnnounceSource() {
        return announceSource;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
