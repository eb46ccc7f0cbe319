/*
 * Returns CPMDelegate's fully qualified name as a plain string, which must change if that class
 * moves.
 */
package hik.business.ebg.cpmphone;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {
    @Override
    public String getCanonicalName() {
        return "hik.business.ebg.cpmphone.CPMDelegate";
    }
}
