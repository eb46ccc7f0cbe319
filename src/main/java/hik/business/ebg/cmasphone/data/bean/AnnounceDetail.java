/*
 * Holds one announcement or notice as the detail endpoints return it, with plain getters and
 * setters and no validation. The detail screen uses the three flags to choose how the content is
 * rendered. It uses the type text to decide whether some header labels are shown, and it takes
 * attachments and image sources from the two lists.
 */
package hik.business.ebg.cmasphone.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public final class AnnounceDetail {
    /**
     * When this is null or empty, the detail screen hides the author, divider and message-type
     * views.
     */
    private String announceType;
    private boolean ifVideoFile;
    private String articleId;
    private String title;
    private String author;
    /**
     * Passed to whichever content fragment the flags select; an empty value shows the empty state
     * instead of any fragment.
     */
    private String content;
    private String publishTime;
    /**
     * Checked before ifExternalLink and ifVideoFile, so it wins when several flags are set.
     */
    private boolean ifPdf;
    private boolean ifExternalLink;
    private Object attachFileUrl;
    /**
     * Only the first entry is shown in the summary row; with more than one entry, a click opens a
     * dialog that lists them.
     */
    private List<AttachFile> myAttachFiles;
    /**
     * Passed along with the content to the rich-text fragment when none of the flags is set.
     */
    private List<String> mySrcs;

    public String getAnnounceType() {
        return announceType;
    }

    public void setAnnounceType(String announceType) {
        this.announceType = announceType;
    }

    public boolean isIfVideoFile() {
        return ifVideoFile;
    }

    public void setIfVideoFile(boolean ifVideoFile) {
        this.ifVideoFile = ifVideoFile;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isIfPdf() {
        return ifPdf;
    }

    public void setIfPdf(boolean ifPdf) {
        this.ifPdf = ifPdf;
    }

    public boolean isIfExternalLink() {
        return ifExternalLink;
    }

    public void setIfExternalLink(boolean ifExternalLink) {
        this.ifExternalLink = ifExternalLink;
    }

    public Object getAttachFileUrl() {
        return attachFileUrl;
    }

    public void setAttachFileUrl(Object attachFileUrl) {
        this.attachFileUrl = attachFileUrl;
    }

    public List<AttachFile> getMyAttachFiles() {
        return myAttachFiles;
    }

    public void setMyAttachFiles(List<AttachFile> myAttachFiles) {
        this.myAttachFiles = myAttachFiles;
    }

    public List<String> getMySrcs() {
        return mySrcs;
    }

    public void setMySrcs(List<String> mySrcs) {
        this.mySrcs = mySrcs;
    }
}
