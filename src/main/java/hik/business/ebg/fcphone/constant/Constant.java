/*
 * Shared keys and values: intent extra names, a custom error result code, and device model
 * strings.
 */
package hik.business.ebg.fcphone.constant;

public interface Constant {
    int RESULT_ERROR = 103;
    String FACE_URL = "FACE_URL";
    String PERSON_ID = "PERSONID";
    String PHONE = "PHONE";
    String IMAGE = "IMAGE";


    String DEVICE_DS_MDT001_EX = "DS-MDT001/EX";
    String DEVICE_DS_2530_K = "DS-MH2530-K";
}
