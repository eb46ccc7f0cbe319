/*
 * Gives the framework this module's package and the module name "hikebgowner", along with an empty
 * menu list.
 */
package hik.ebg.owner;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
  @Override
  public List<MenuProxyInfo> getMenuProxyInfoList() {
        return new ArrayList<>();
  }

  @Override
  public String getModulePackage() {
        return "hik.ebg.owner";
  }

  @Override
  public String getModuleName() {
    // Must match the moduleName in AppDelegate's HiModuleAnnotation.
    return "hikebgowner";
  }
}
