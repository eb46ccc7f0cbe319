package hik.bussiness.bbg.tlnphone.entity;

/**
 * 联动抓拍图片: 图片地址和所在服务
 */
public class LinkageCaptureUrl {
    private String url;
    private String serviceIndexCode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getServiceIndexCode() {
        return serviceIndexCode;
    }

    public void setServiceIndexCode(String serviceIndexCode) {
        this.serviceIndexCode = serviceIndexCode;
    }
}
