/*
 * Describes this module to the framework: its name, its package and the menu entries it offers.
 */
package hik.business.ebg.cmasphone;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
  @Override
  public String getModuleName() {
    return "cmasphone";
  }

  @Override
  public String getModulePackage() {
    return "hik.business.ebg.cmasphone";
  }

  @Override
  public List<MenuProxyInfo> getMenuProxyInfoList() {
    // Registers two menu ids, each with the same icon name given twice; they match the ids that
    // CMASExtraView.getMenuExtraView switches on.
    List<MenuProxyInfo> proxyInfoList = new ArrayList<MenuProxyInfo>();
    proxyInfoList.add(new MenuProxyInfo("cmasphone_cmasbanner","cmasphone_ic_banner","cmasphone_ic_banner"));
    proxyInfoList.add(new MenuProxyInfo("cmasphone_cmaslist","cmasphone_ic_cmaslist","cmasphone_ic_cmaslist"));
    return proxyInfoList;
  }
}
