// Stand-in for the in-house UPM client's password encryption parameters (not available); written from its callers.
package hik.common.isms.upmservice.bean;

public class EncryptParam {
    private String codeId;
    private String salt;
    private String vCode;
    private int pwEncrypt;

    public String getCodeId() { return codeId; }

    public String getSalt() { return salt; }

    public String getVCode() { return vCode; }

    public int getPwEncrypt() { return pwEncrypt; }
}
