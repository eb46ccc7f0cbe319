// Stand-in for the in-house core server client's service config entry (not available); written from its callers.
package hik.common.hi.core.server.client.main.entity;

public class HiServiceConfig {
    private String key;
    private String value;

    public String getKey() { return key; }

    public String getValue() { return value; }
}
