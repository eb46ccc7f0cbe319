package hik.business.bbg.cpaphone.data.bean;

import java.io.Serializable;

/**
 * The signed-in person's details for the face page.
 */
public class FaceCaptureResponse implements Serializable {
    public String name;
    public int sex;
    public String certNo;
    public String mobile;
    public String personId;
}
