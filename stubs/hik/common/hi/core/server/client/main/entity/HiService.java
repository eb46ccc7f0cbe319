// Stand-in for the in-house core server client's service entry (not available); written from its callers.
package hik.common.hi.core.server.client.main.entity;

import java.util.List;

public class HiService {
    private String componentVersion;
    private List<HiServiceAddress> serviceAddresses;
    private List<HiServiceConfig> serviceConfigs;

    public String getComponentVersion() { return componentVersion; }

    public List<HiServiceAddress> getServiceAddresses() { return serviceAddresses; }

    public List<HiServiceConfig> getServiceConfigs() { return serviceConfigs; }
}
