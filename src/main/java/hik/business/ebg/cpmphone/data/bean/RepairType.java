package hik.business.ebg.cpmphone.data.bean;

import com.google.gson.annotations.SerializedName;

import hik.business.bbg.publicbiz.util.data.Selectable;

/**
 * A type of repair the server offers (water, electricity, ...).
 */
public class RepairType implements Selectable {

    @SerializedName("repairTypeCode")
    private String repairTypeCode;

    @SerializedName("repairTypeName")
    private String repairTypeName;

    /** The sign type the repair is assigned to now. */
    @SerializedName("current")
    private boolean current;

    private transient boolean select;

    public String getRepairTypeCode() {
        return repairTypeCode;
    }

    public String getRepairTypeName() {
        return repairTypeName;
    }

    public boolean isCurrent() {
        return current;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(boolean select) {
        this.select = select;
    }
}
