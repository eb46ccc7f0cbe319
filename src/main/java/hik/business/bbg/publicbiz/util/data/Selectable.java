package hik.business.bbg.publicbiz.util.data;

/**
 * An item that a list can select.
 */
public interface Selectable {

    boolean isSelect();

    void setSelect(boolean select);
}
