// Stand-in for the in-house module framework's component API function (not available); written from its callers.
package hik.common.hi.framework.componentapi;

public interface Func1 {
    String getKey();

    Object call(Object arg);
}
