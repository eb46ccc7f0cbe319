/*
 * Reads fields of the current account from the HiCoreServerClient singleton. Each getter fetches
 * the account again and returns null when there is none, so nothing is cached here.
 */
package unnamed;

import androidx.annotation.Nullable;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;

public class HiAccountUtils {
    /**
     * Every getter goes through this call, so the account object is never kept in a field.
     */
    public static HiAccount getAccount() {
        return HiCoreServerClient.getInstance().getAccountInfo();
    }

    @Nullable
    public static String getAccountName() {
        HiAccount account = getAccount();
        return account == null ? null : account.getAccountName();
    }

    @Nullable
    public static String getUserIndexCode() {
        HiAccount account = getAccount();
        return account == null ? null : account.getUserIndexCode();
    }

    @Nullable
    public static String getPersonId() {
        HiAccount account = getAccount();
        return account == null ? null : account.getPersonId();
    }

    @Nullable
    public static String getPersonName() {
        HiAccount account = getAccount();
        return account == null ? null : account.getPersonName();
    }

    @Nullable
    public static String getMultiRouteId() {
        HiAccount account = getAccount();
        return account == null ? null : account.getMultiRouteId();
    }

    @Nullable
    public static String getCoreAddress() {
        HiAccount account = getAccount();
        return account == null ? null : account.getCoreAddress();
    }

    @Nullable
    public static String getPlatformAddress() {
        HiAccount account = getAccount();
        return account == null ? null : account.getPlatformAddress();
    }

    @Nullable
    public static String getUserAtPlatform() {
        String platformAddress = getPlatformAddress();
        String userIndexCode = getUserIndexCode();

        // Both parts must be present. For example, index code "abc" and platform address "host"
        // give "abc@host", and if either part is missing the result is null.
        if (platformAddress != null && userIndexCode != null) {
            return userIndexCode + "@" + platformAddress;
        } else {
            return null;
        }
    }
}
