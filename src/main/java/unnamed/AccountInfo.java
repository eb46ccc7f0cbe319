/*
 * Returns the current account's name from the core server client's account info, or null when no
 * account info is available.
 */
package unnamed;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;

public class AccountInfo {
    public static String getAccountName() {
        HiAccount accountInfo = HiCoreServerClient.getInstance().getAccountInfo();
        return accountInfo == null ? null : accountInfo.getAccountName();
    }
}
