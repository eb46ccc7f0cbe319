/*
 * Tells the framework that AppDelegate is this module's application delegate, by its fully
 * qualified class name.
 */
package hik.ebg.owner;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {
  @Override
  public String getCanonicalName() {
    return "hik.ebg.owner.AppDelegate";
  }
}
