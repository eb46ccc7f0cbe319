package hik.business.ebg.cmasphone.data.bean;

import android.net.Uri;

import androidx.annotation.Keep;

import java.io.File;

/**
 * 附件: its address, size text, download state and the local copy once downloaded.
 */
@Keep
public final class AttachFile {

    public enum Status { start, loading, success, fail }

    private final String url;
    private String fileSize;
    private File downloadedFile;
    private Status status = Status.start;
    private int progress;

    public AttachFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The last path segment of the address, decoded.
     */
    public String getFileName() {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? url : name;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isPdf() {
        return getFileName().toLowerCase().endsWith(".pdf");
    }

    public boolean isHasDownload() {
        return downloadedFile != null;
    }

    public File getDownloadedFile() {
        return downloadedFile;
    }

    public void setDownloadedFile(File downloadedFile) {
        this.downloadedFile = downloadedFile;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
