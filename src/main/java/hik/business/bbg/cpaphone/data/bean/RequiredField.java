package hik.business.bbg.cpaphone.data.bean;

/**
 * Which fields the server requires when a roommate or tenant is added.
 */
public class RequiredField {
    private boolean name;
    private boolean sex;
    private boolean phone;
    private boolean jobNo;
    private boolean certTypeAndNum;

    /** Name and phone required, the rest optional. */
    public static RequiredField getDefault() {
        RequiredField field = new RequiredField();
        field.name = true;
        field.phone = true;
        return field;
    }

    public boolean isName() {
        return name;
    }

    public boolean isSex() {
        return sex;
    }

    public boolean isPhone() {
        return phone;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    public boolean isJobNo() {
        return jobNo;
    }

    public void setJobNo(boolean jobNo) {
        this.jobNo = jobNo;
    }

    public boolean isCertTypeAndNum() {
        return certTypeAndNum;
    }

    public void setCertTypeAndNum(boolean certTypeAndNum) {
        this.certTypeAndNum = certTypeAndNum;
    }
}
