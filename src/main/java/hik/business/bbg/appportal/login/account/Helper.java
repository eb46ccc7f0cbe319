package hik.business.bbg.appportal.login.account;

/**
 * Modify password.(New password and old password should 8 - 20 character length)
 *
 */
public class Helper {

    /**
     * Whether the length of the password is legal.
     * @param string password
     * @return true : Legal   false : Illegal
     */
    public static boolean isLengthIllegal(String string) {
        // Both bounds are inclusive, so 8 and 20 characters pass and 7 or 21 fail. Null or empty
        // input fails.
        final int MIN_LENGTH = 8;
        final int MAX_LENGTH = 20;

        if (string == null || string.isEmpty()) {
            return false;
        } else if (string.length() < MIN_LENGTH || string.length() > MAX_LENGTH) {
            return false;
        } else {
            return true;
        }
    }
}
