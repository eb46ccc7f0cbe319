package hik.business.bbg.ctphone;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Module name and package for this module's menus: the keys CTPhoneMenu opens.
 */
public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
  @Override
  public String getModuleName() {
    return "b-bbg-ctphone";
  }

  @Override
  public String getModulePackage() {
    return "hik.business.bbg.ctphone";
  }

  @Override
  public List<MenuProxyInfo> getMenuProxyInfoList() {
    List<MenuProxyInfo> proxyInfoList = new ArrayList<MenuProxyInfo>();
    proxyInfoList.add(new MenuProxyInfo("ctphone_cloud_talk", "ctphone_ic_menu_cloud_talk", "ctphone_ic_menu_cloud_talk"));
    proxyInfoList.add(new MenuProxyInfo("ctphone_device", "ctphone_ic_menu_device", "ctphone_ic_menu_device"));
    return proxyInfoList;
  }
}
