// Stand-in for the in-house module framework's delegate proxy (not available); written from its callers.
package hik.common.hi.framework.modulecompiler.proxy;

public interface IHiApplicationDelegateProxy {
    String getCanonicalName();
}
