package hik.business.bbg.appportal.guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hik.business.bbg.appportal.R;

/**
 * The portal's start-up configuration. The host app sets these before the first screen
 * (hik.ebg.owner.AppInit.configureBranding); the login screens keep HEApp up to date.
 */
public class GuideRes {

    /** Screen opened after login. */
    public static Class<?> target_main = hik.business.bbg.appportal.home.HomeActivity.class;

    public static int splash_loading_img_res = 0;

    /** Pages of the first-start guide; null or empty shows no guide. */
    public static int[] guide_image_res = null;

    /** Still equal to the portal's own launcher icon means the host has not set it up. */
    public static int logo_img_res = R.mipmap.bbg_appportal_ic_launcher;

    public static String logo_name = null;

    public static String logo_name_second = null;

    public static boolean need_all_menus = true;

    public static boolean need_login_full_screen = false;

    public static boolean need_logo_thumbnail = false;

    /** Lowest unnamed.PasswordStrength level a new password must reach. */
    public static int password_level = 2;

    public static boolean root_judgment = false;

    public static boolean token_judgment = true;

    public static class Brand {
        public static String brand_text = "";
        public static String product_line1 = "";
        public static String product_line2 = "";
        public static String version = "";
    }

    public static class HEApp {
        public static boolean community = false;
        public static boolean is_cascade = false;
        public static String index_code = "";
        public static String proxy_addr = "";
        public static String proxy_port = "";
        public static String proxy_scheme = "https";
    }

    public static class UserAgreement {
        public static boolean isShow = true;
        public static boolean isShowDilagWhenFirst = false;
        public static boolean if_disagree_finish_app = true;
        public static int copywriter = R.string.bbg_appportal_user_agreement_copywriter;
        public static boolean show_privacy_policy = true;
    }

    public static class Version {
        public static String branch = "";
    }

    /** Menus shown whatever the filters decide. */
    public static class always_menu {
        public static List<String> list = new ArrayList<>();
    }

    /** Blocks of the home tab, in order. */
    public static class assembly {
        public static final String APPPORTAL_MENU_BLOCK = "appportal_menu_block";
        public static List<String> menuKeyList = new ArrayList<>();

        public static void reset() {
            menuKeyList.clear();
        }
    }

    /** Items of the "mine" tab, in order. */
    public static class mine {
        public static List<Item> menuKeyList = new ArrayList<>();

        public static void reset() {
            menuKeyList.clear();
            user_info.head_style = 0;
        }

        public static class Item {
            public String key;
            public boolean newGroup;

            public Item(String key, boolean newGroup) {
                this.key = key;
                this.newGroup = newGroup;
            }
        }

        public static class user_info {
            public static int head_style = 0;
        }
    }

    /** Status bar style per menu fragment (menu key to TRANSLATE or DARK). */
    public static class status_bar {
        public static final int TRANSLATE = 1;
        public static final int DARK = 2;
        public static Map<String, Integer> fragmentMap = new HashMap<>();
    }
}
