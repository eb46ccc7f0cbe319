/*
 * List entry for one repair request with extra display fields such as status name, address,
 * remaining time and a reassignment flag. Unlike the Parcelable repair beans beside it, it is
 * plain data filled through setters and read through getters. Its only logic is getGroupId, which
 * takes the first four characters of repairTime as a group key and caches it in group.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import hik.business.bbg.publicbiz.util.data.Groupable;

@Keep
public class RepairItemV2 implements Groupable {

    private String repairCode;
    private int repairStatus;
    private String repairTime;
    private String repairType;
    private String updateTime;
    private String repairStatusName;
    private String repairAddress;
    private String remainTime;
    private boolean assignAgain;

    private int ruleType;

    private String repairUser;

    /**
     * Set only by getGroupId; no setter exposes it, and it stays null until repairTime has at
     * least four characters.
     */
    private String group;

    public String getRepairCode() {
        return repairCode;
    }

    public void setRepairCode(String repairCode) {
        this.repairCode = repairCode;
    }

    public int getRepairStatus() {
        return repairStatus;
    }

    public void setRepairStatus(int repairStatus) {
        this.repairStatus = repairStatus;
    }

    public String getRepairTime() {
        return repairTime;
    }

    /**
     * Does not clear a group key that has already been cached.
     */
    public void setRepairTime(String repairTime) {
        this.repairTime = repairTime;
    }

    public String getRepairType() {
        return repairType;
    }

    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRepairStatusName() {
        return repairStatusName;
    }

    public void setRepairStatusName(String repairStatusName) {
        this.repairStatusName = repairStatusName;
    }

    public String getRepairAddress() {
        return repairAddress;
    }

    public void setRepairAddress(String repairAddress) {
        this.repairAddress = repairAddress;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public boolean isAssignAgain() {
        return assignAgain;
    }

    public void setAssignAgain(boolean assignAgain) {
        this.assignAgain = assignAgain;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public String getRepairUser() {
        return repairUser;
    }

    public void setRepairUser(String repairUser) {
        this.repairUser = repairUser;
    }

    @Override
    public boolean isIndex() {
        // Every instance answers false here.
        return false;
    }

    @NonNull
    @Override
    public String getGroupId() {
        // Once cached, the key is returned even if repairTime has since been changed.
        if (group != null) {
            return group;
        }
        // Example: repairTime "wxyz123" gives the key "wxyz"; null, empty or three-character
        // values fall through to the empty key.
        if (!TextUtils.isEmpty(repairTime) && repairTime.length() >= 4) {
            group = repairTime.substring(0, 4);
            return group;
        }
        // The empty key is not stored, so the next call checks repairTime again.
        return "";
    }
}
