package hik.business.bbg.appportal.guide;

import hik.common.hi.core.function.version.IHiVersionDelegate;

/**
 * The mobile distribution platform as HiVersion's source of newer app versions. The version
 * service here is a stand-in that never reports a newer version, so nothing is asked of it.
 */
public class EBGMobileDistributionPlatformDelegate implements IHiVersionDelegate {
}
