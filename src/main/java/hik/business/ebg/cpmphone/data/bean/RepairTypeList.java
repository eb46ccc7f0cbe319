package hik.business.ebg.cpmphone.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sign types a repair can be assigned to, and the repairman it is assigned to now.
 */
public class RepairTypeList {

    @SerializedName("repairTypes")
    private List<RepairType> repairTypes;

    @SerializedName("currentRepairUserId")
    private String currentRepairUserId;

    public List<RepairType> getRepairTypes() {
        return repairTypes;
    }

    public String getCurrentRepairUserId() {
        return currentRepairUserId;
    }
}
