/*
 * Checked exception that carries only a message string.
 */
package hik.business.ebg.share.core;

public class ShareException extends Exception {
    public ShareException(String message) {
        super(message);
    }
}
