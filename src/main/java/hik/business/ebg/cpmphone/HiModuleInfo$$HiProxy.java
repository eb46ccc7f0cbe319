/*
 * Describes the cpmphone module to the framework: its name, package and four menu entries. Each
 * entry pairs a menu key with its menu and tab icon, using the same strings as the MK_ and MI_
 * constants in CPMConstant and the order of the CPMDelegate annotation.
 */
package hik.business.ebg.cpmphone;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        List<MenuProxyInfo> menuProxyInfoList = new ArrayList<>();
          // The strings are literals, so a change to CPMConstant must be repeated here.
          MenuProxyInfo item_0 = new MenuProxyInfo("cpmphone_pay_owner", "ebg_cpmphone_ic_menu_wyjf2", "ebg_cpmphone_ic_menu_wyjf2");
          menuProxyInfoList.add(item_0);
          MenuProxyInfo item_1 = new MenuProxyInfo("cpmphone_repairs_owner", "ebg_cpmphone_ic_menu_wybx2", "ebg_cpmphone_ic_menu_wybx2");
          menuProxyInfoList.add(item_1);
          MenuProxyInfo item_2 = new MenuProxyInfo("cpmphone_r_manager", "ebg_cpmphone_ic_menu_wybx2", "ebg_cpmphone_ic_menu_wybx2");
          menuProxyInfoList.add(item_2);
          MenuProxyInfo item_3 = new MenuProxyInfo("cpmphone_r_repairer", "ebg_cpmphone_ic_menu_wybx2", "ebg_cpmphone_ic_menu_wybx2");
          menuProxyInfoList.add(item_3);
          return menuProxyInfoList;
    }

    @Override
    public String getModuleName() {
        return "cpmphone";
    }

    @Override
    public String getModulePackage() {
        return "hik.business.ebg.cpmphone";
    }
}
