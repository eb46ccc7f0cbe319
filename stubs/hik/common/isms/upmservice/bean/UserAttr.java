// Stand-in for the in-house UPM client's user attributes (not available); written from its callers.
package hik.common.isms.upmservice.bean;

/** userType 0: password salted and hashed with EncryptParam; 1: password encrypted with publicKey. */
public class UserAttr {
    private int userType;
    private String publicKey;

    public int getUserType() { return userType; }

    public String getPublicKey() { return publicKey; }
}
