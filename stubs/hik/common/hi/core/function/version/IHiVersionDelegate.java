// Stand-in for the in-house version check source (not available); written from its callers.
package hik.common.hi.core.function.version;

/** Where an app's newer versions would be published; the stand-in version service never finds one. */
public interface IHiVersionDelegate {
}
