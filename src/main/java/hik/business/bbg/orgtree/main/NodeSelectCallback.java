package hik.business.bbg.orgtree.main;

/**
 * The older name of a single-node select callback.
 */
@Deprecated
public interface NodeSelectCallback extends SelectCallback.SingleCallback {
}
