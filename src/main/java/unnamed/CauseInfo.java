/*
 * Plain holder of a flag and a message, the type that SelectionSpec.originalOption holds.
 */
package unnamed;

public class CauseInfo {
    public boolean enabled;
    public String message;
}
