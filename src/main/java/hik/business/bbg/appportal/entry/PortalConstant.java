package hik.business.bbg.appportal.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Values the portal shares with other modules.
 */
public class PortalConstant {

    public static class PortalEvent {

        /** The server the user logs in to. */
        public static class LoginModeValue {
            public static String address = "";
            public static String port = "";
        }

        public static class ModuleValue {
            /** Menu keys the app had before the post-login filtering. */
            public static List<String> AppOriginalMenuKey = new ArrayList<>();
        }
    }
}
