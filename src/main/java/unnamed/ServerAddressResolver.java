/*
 * Looks up the tlnc and els service addresses, validates them as URLs, and stores them both in
 * UserInfo and as the matching API singleton's base URL. For tlnc it also queries the component
 * version and passes it to two component routes. Each lookup blocks the calling thread and falls
 * back to a fixed loopback address when anything fails.
 */
package unnamed;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.manager.HiModuleManager;

import java.net.URL;

/**
 * 服务地址解析器
 */
public class ServerAddressResolver {

    /**
     * 解析待办消息服务地址
     */
    public static String resolveTlncAddress() {
        try {
            // blockingGet waits on the calling thread for the service lookup and rethrows its
            // error, which the outer catch turns into the fallback address.
            String tlncUrl = ServiceManager.getInstance().requestServiceUrl("tlnc", "tlncweb").blockingGet();
            // 校验地址格式，非法时抛出异常
            new URL(tlncUrl);
            UserInfo.getInstance().setTlncUrl(tlncUrl);
            if (UserInfo.getInstance().getTlncUrl() != null) {
                TodoMessageApi.getInstance().setBaseUrl(UserInfo.getInstance().getTlncUrl());
            }
            // The version is queried after the URL is stored. If this throws, the stored URL
            // is kept and only the failure is logged.
            try {
                String tlncVersion = HiCoreServerClient.getInstance().queryService("tlnc", "tlncweb")
                        .getComponentVersion();
                UserInfo.getInstance().setVersion(tlncVersion);
                // Both routes receive the version read back from UserInfo, which is the value just
                // stored.
                HiModuleManager.getInstance().callComponentAPI("/tlnphone/todo_version", UserInfo.getInstance().getVersion());
                HiModuleManager.getInstance().callComponentAPI("/tlnphone/message_version", UserInfo.getInstance().getVersion());
                TlnpushLogger.debug("QueryAddressTask", "tlnc 服务版本 : " + tlncVersion);
            } catch (Exception versionError) {
                TlnpushLogger.error("QueryAddressTask", "tlnc 服务版本 : " + "查询失败");
            }
            // Logging and the return come after the nested version step, so a failed version query
            // still returns the resolved address.
            TlnpushLogger.debug("QueryAddressTask", "tlnc 服务器地址 : " + tlncUrl);
            return tlncUrl;
        } catch (Exception e) {
            // Any address failure, including a malformed URL, falls back to a loopback address. The API
            // base URL is not changed here.
            UserInfo.getInstance().setTlncUrl("http://127.0.0.1/tlnc/");
            TlnpushLogger.error("QueryAddressTask", "tlnc 服务器地址 : " + "寻址失败");
            return "http://127.0.0.1/tlnc/";
        }
    }

    /**
     * 解析事件中心服务地址
     */
    public static String resolveElsAddress() {
        try {
            String elsUrl = ServiceManager.getInstance().requestServiceUrl("els", "elsweb").blockingGet();
            // 校验地址格式，非法时抛出异常
            new URL(elsUrl);
            UserInfo.getInstance().setElsUrl(elsUrl);
            if (UserInfo.getInstance().getElsUrl() != null) {
                EventCenterApi.getInstance().setBaseUrl(UserInfo.getInstance().getElsUrl());
            }
            TlnpushLogger.debug("QueryAddressTask", "els 服务器地址 : " + elsUrl);
            return elsUrl;
        } catch (Exception e) {
            // The same fallback rule as for tlnc applies: UserInfo gets the loopback address, but
            // EventCenterApi keeps whatever base URL it had before.
            UserInfo.getInstance().setElsUrl("http://127.0.0.1/els/");
            TlnpushLogger.error("QueryAddressTask", "els 服务器地址 : " + "寻址失败");
            return "http://127.0.0.1/els/";
        }
    }
}
