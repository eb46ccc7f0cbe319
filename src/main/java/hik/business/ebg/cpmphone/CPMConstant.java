/*
 * Shared constants for the cpmphone module: its module, service and component identifiers, intent
 * extra keys, the four menu keys with their icon names, a page size, date formats and string keys
 * for order and fee-list events. The menu keys and icons are used by the module annotation on
 * CPMDelegate and by CPMMenu, so renaming a key changes which menu entry opens which screen.
 */
package hik.business.ebg.cpmphone;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Module constant.
 */
public interface CPMConstant {
    String MODULE_NAME = "cpmphone";
    String SERVICE_TYPE = "cpmsweb";
    String COMPONENT_ID = "cpms";

    String EXTRA_ROOM_CODE = "extra_room_code";
    String EXTRA_NEW_VERSION = "extra_new_version";

    /**
     * 缴费服务名
     */
    String MK_PAYMENT = "cpmphone_pay_owner";

    /**
     * 业主报修服务名
     */
    String MK_REPAIR = "cpmphone_repairs_owner";

    /**
     * 管理端报修服务名
     */
    String MK_REPAIR_MANAGER = "cpmphone_r_manager";

    /**
     * 维修端端报修服务名
     */
    String MK_REPAIR_WORKER = "cpmphone_r_repairer";

    /**
     * 缴费icon
     */
    String MI_PAYMENT = "ebg_cpmphone_ic_menu_wyjf2";

    /**
     * 业主报修icon
     */
    String MI_REPAIR = "ebg_cpmphone_ic_menu_wybx2";

    /**
     * 管理端只有默认icon
     */
    String MI_REPAIR_MANAGER = "ebg_cpmphone_ic_menu_wybx2";

    /**
     * 维修端只有默认icon
     */
    String MI_REPAIR_WORKER = "ebg_cpmphone_ic_menu_wybx2";

    int PAGE_SIZE = 20;

    String SERVER_DATE = "yyyy/MM/dd";
    String SERVER_TIME = "HH:mm:ss";
    String SERVER_DATE_TIME = "yyyy/MM/dd HH:mm:ss";
    /**
     * Server and UI formats share one pattern, so text read with one prints back the same with the
     * other; each is a single shared instance fixed to the Chinese locale.
     */
    DateFormat SERVER_FORMAT = new SimpleDateFormat(CPMConstant.SERVER_DATE_TIME, Locale.CHINA);

    String UI_DATE_TIME = "yyyy/MM/dd HH:mm:ss";
    DateFormat UI_FORMAT_PAY = new SimpleDateFormat(CPMConstant.UI_DATE_TIME, Locale.CHINA);

    String BUS_GENERATE_ORDER_SUCCESS = "cpmphone_generate_order_success";
    String BUS_PAY_ORDER_SUCCESS = "cpmphone_pay_order_success";
    String BUS_CANCEL_ORDER_SUCCESS = "cpmphone_cancel_order_success";
    String BUS_UNDO_ORDER_SUCCESS = "cpmphone_undo_order_success";
    String BUS_REFRESH_FEE_LIST = "cpmphone_refresh_fee_list";
}
