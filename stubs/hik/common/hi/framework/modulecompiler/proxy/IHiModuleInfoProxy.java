// Stand-in for the in-house module framework's module info proxy (not available); written from its callers.
package hik.common.hi.framework.modulecompiler.proxy;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;

import java.util.List;

public interface IHiModuleInfoProxy {
    String getModuleName();

    String getModulePackage();

    List<MenuProxyInfo> getMenuProxyInfoList();
}
