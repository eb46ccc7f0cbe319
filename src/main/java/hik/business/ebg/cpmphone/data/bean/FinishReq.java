/*
 * Request body for finish in RepairApiV2, carrying the repair code, a feedback text and a list of
 * picture strings; @Keep keeps the field names through shrinking. The setter stores the given list
 * reference as is.
 */
package hik.business.ebg.cpmphone.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FinishReq {

    private String feedBackDesc;
    private String repairCode;
    private List<String> pictures;

    public String getFeedBackDesc() {
        return feedBackDesc;
    }

    public void setFeedBackDesc(String feedBackDesc) {
        this.feedBackDesc = feedBackDesc;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public String getRepairCode() {
        return repairCode;
    }

    public void setRepairCode(String repairCode) {
        this.repairCode = repairCode;
    }

}
