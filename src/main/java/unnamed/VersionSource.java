package unnamed;

/**
 * Held by PaymentSources beside the other sources; the version itself comes from ServiceManager's cache.
 */
public class VersionSource {
}
