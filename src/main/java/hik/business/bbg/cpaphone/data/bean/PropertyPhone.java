package hik.business.bbg.cpaphone.data.bean;

/**
 * A property manager's phone number for a region.
 */
public class PropertyPhone {
    private String managerName;
    private String managerPhone;
    private String regionName;

    public String getManagerName() {
        return managerName;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public String getRegionName() {
        return regionName;
    }
}
