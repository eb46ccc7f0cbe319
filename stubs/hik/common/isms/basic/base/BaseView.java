// Stand-in for the in-house ISMS base library's view type (not available); written from its callers.
package hik.common.isms.basic.base;

public interface BaseView<P> {
    void setPresenter(P presenter);
}
