package hik.business.bbg.cpaphone.data.bean;

/**
 * The rooms (codes joined by commas) a person leaves.
 */
public class DeleteRoomRequest {
    private String personId;
    private String regionCodes;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getRegionCodes() {
        return regionCodes;
    }

    public void setRegionCodes(String regionCodes) {
        this.regionCodes = regionCodes;
    }
}
