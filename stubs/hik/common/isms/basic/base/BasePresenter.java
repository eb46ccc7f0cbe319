// Stand-in for the in-house ISMS base library's presenter type (not available); written from its callers.
package hik.common.isms.basic.base;

public interface BasePresenter {
}
