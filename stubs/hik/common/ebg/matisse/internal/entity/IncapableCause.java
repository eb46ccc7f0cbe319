// Stand-in for the in-house gallery picker library (hik.common.ebg.matisse): why a picture can't be picked.
package hik.common.ebg.matisse.internal.entity;

public class IncapableCause {
    public final String message;

    public IncapableCause(String message) {
        this.message = message;
    }
}
