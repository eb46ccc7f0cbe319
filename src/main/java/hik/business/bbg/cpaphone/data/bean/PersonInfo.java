package hik.business.bbg.cpaphone.data.bean;

/**
 * A resident's details as the property staff see them.
 */
public class PersonInfo {
    private String personName;
    private int sex;
    private String phone;
    private String phoneSafe;
    private String certificateNo;
    private String birthPlace;

    public String getPersonName() {
        return personName;
    }

    public int getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneSafe() {
        return phoneSafe;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getBirthPlace() {
        return birthPlace;
    }
}
