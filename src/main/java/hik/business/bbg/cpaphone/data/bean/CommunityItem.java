package hik.business.bbg.cpaphone.data.bean;

import java.io.Serializable;

/**
 * A community the user may pick.
 */
public class CommunityItem implements Serializable {
    private String communityCode;
    private String communityName;

    public String getCommunityCode() {
        return communityCode;
    }

    public String getCommunityName() {
        return communityName;
    }
}
