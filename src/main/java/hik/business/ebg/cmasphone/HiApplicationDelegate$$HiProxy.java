/*
 * Gives the framework the class name of this module's application delegate as a fixed string.
 */
package hik.business.ebg.cmasphone;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {
  @Override
  public String getCanonicalName() {
    return "hik.business.ebg.cmasphone.CMASDelegate";
  }
}
